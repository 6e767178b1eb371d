package cn.jiguang.commons.report;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * Digest helpers with per-thread cached {@link MessageDigest} instances
 * and hex formatting of the results.
 */
public final class HashUtils {

    private static final ThreadLocal<WeakReference<MessageDigest>> firstDigestCache = new FirstDigestHolder();
    private static final ThreadLocal<WeakReference<MessageDigest>> secondDigestCache = new SecondDigestHolder();
    private static final ThreadLocal<WeakReference<MessageDigest>> thirdDigestCache = new ThirdDigestHolder();

    public static String hashStringToHex(String str) {
        byte[] digest = digestString(str);
        return digest != null ? toHex(digest, false, '\u0000') : "";
    }

    public static String hashBytesToHex(byte[] bytes) {
        byte[] digest = digest(bytes);
        return digest != null ? toHex(digest, false, '\u0000') : "";
    }

    private static byte[] digestString(String str) {
        if (str == null) {
            return null;
        }
        try {
            return digest(str.getBytes(NPStringFog.decode("")));
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    /** Always uses ':' and upper case, whatever separator is passed. */
    public static String bytesToHexWithColons(byte[] bytes, char separator) {
        return toHex(bytes, true, ':');
    }

    private static MessageDigest getDigest(String algo) {
        Reference<MessageDigest> ref;
        MessageDigest digest = null;
        try {
            ThreadLocal<WeakReference<MessageDigest>> cache;
            if (CryptoConstants.FIRST_ALGORITHM.equals(algo)) {
                ref = firstDigestCache.get();
                digest = ref != null ? ref.get() : null;
                if (digest == null) {
                    cache = firstDigestCache;
                    digest = MessageDigest.getInstance(algo);
                    cache.set(new WeakReference(digest));
                }
            } else if (CryptoConstants.SECOND_ALGORITHM.equals(algo)) {
                ref = secondDigestCache.get();
                digest = ref != null ? ref.get() : null;
                if (digest == null) {
                    cache = secondDigestCache;
                    digest = MessageDigest.getInstance(algo);
                    cache.set(new WeakReference(digest));
                }
            } else if (CryptoConstants.THIRD_ALGORITHM.equals(algo)) {
                ref = thirdDigestCache.get();
                digest = ref != null ? ref.get() : null;
                if (digest == null) {
                    cache = thirdDigestCache;
                    digest = MessageDigest.getInstance(algo);
                    cache.set(new WeakReference(digest));
                }
            }
            if (digest != null) {
                digest.reset();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
        return digest;
    }

    private static String toHex(byte[] bytes, boolean group, char sep) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        boolean grouped = sep != 0;
        int estimatedLen = bytes.length;
        if (grouped) {
            estimatedLen = (estimatedLen * 3) - 1;
        } else {
            estimatedLen *= 2;
        }
        StringBuilder sb = new StringBuilder(estimatedLen);
        for (int i = 0; i < bytes.length; i++) {
            int unsignedByte = bytes[i] & 255;
            if (unsignedByte < 16) {
                sb.append('0');
            }
            String hex = Integer.toHexString(unsignedByte);
            if (group) {
                hex = hex.toUpperCase();
            }
            sb.append(hex);
            if (grouped && i < bytes.length - 1) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    public static byte[] digest(byte[] data) {
        if (data == null) {
            return null;
        }
        MessageDigest digest = getDigest(CryptoConstants.FIRST_ALGORITHM);
        return digest != null ? digest.digest(data) : null;
    }

    public static byte[] digestSecond(byte[] data) {
        if (data == null) {
            return null;
        }
        MessageDigest digest = getDigest(CryptoConstants.SECOND_ALGORITHM);
        return digest != null ? digest.digest(data) : null;
    }

    public static String digestSecondToHex(byte[] data) {
        byte[] digest = digestSecond(data);
        return digest != null ? toHex(digest, false, '\u0000') : "";
    }

    public static byte[] digestThird(byte[] data) {
        if (data == null) {
            return null;
        }
        MessageDigest digest = getDigest(CryptoConstants.THIRD_ALGORITHM);
        return digest != null ? digest.digest(data) : null;
    }

    public static String digestThirdToHex(byte[] data) {
        byte[] digest = digestThird(data);
        return digest != null ? toHex(digest, false, '\u0000') : "";
    }
}
