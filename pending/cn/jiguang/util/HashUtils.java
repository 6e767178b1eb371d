/*
 * Groups static helpers for message digests, hex encoding, Bundle conversion and a few string
 * checks. The digest methods share three per-thread MessageDigest instances, each built from a
 * different algorithm name in CipherUtil. Each method resets its instance before use and builds a
 * fresh one when the thread-local value could not be created. Digest failures are caught and come
 * back as an empty string or null instead of an exception. The reflection helper stores the class
 * and method it looks up in static fields, so later calls skip the lookup.
 */
package cn.jiguang.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import cn.jiguang.logging.Logger2;

public class HashUtils {
    /**
     * Set by invokeStringMethod on the first successful lookup. If Class.forName fails it stays
     * null, so the next call tries again; targetMethod below follows the same rule.
     */
    private static Class<?> targetClass;
    private static Method targetMethod;
    /**
     * Gives each thread its own digest for CipherUtil.SP_NAME, since one MessageDigest cannot be
     * shared across threads. It holds null when the algorithm cannot be created, and every caller
     * checks for that.
     */
    private static final ThreadLocal<MessageDigest> primaryDigest = new ThreadLocal<MessageDigest>() {
        public MessageDigest createDigest() {
            try {
                return MessageDigest.getInstance(CipherUtil.SP_NAME);
            } catch (Exception e) {
                return null;
            }
        }

        // Runs once per thread, on that thread's first get().
        @Override
        public MessageDigest initialValue() {
            return this.createDigest();
        }
    };
    /**
     * Per-thread digest for CipherUtil.KEY_PREF. It is null when creation fails, the same as
     * primaryDigest.
     */
    private static final ThreadLocal<MessageDigest> secondaryDigest = new ThreadLocal<MessageDigest>() {
        public MessageDigest createDigest() {
            try {
                return MessageDigest.getInstance(CipherUtil.KEY_PREF);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public MessageDigest initialValue() {
            return this.createDigest();
        }
    };
    /**
     * Per-thread digest for CipherUtil.FLAG_PREF. It is used only by digestBytes.
     */
    private static final ThreadLocal<MessageDigest> tertiaryDigest = new ThreadLocal<MessageDigest>() {
        public MessageDigest createDigest() {
            try {
                return MessageDigest.getInstance(CipherUtil.FLAG_PREF);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public MessageDigest initialValue() {
            return this.createDigest();
        }
    };
    /**
     * Compiled once when the class loads and shared by every isValidFormat call.
     */
    private static Pattern matchPattern = Pattern.compile(NPStringFog.decode(""));
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(NPStringFog.decode(""), Locale.ENGLISH);

    /**
     * Looks up a static method that takes two Strings on a class named by a decoded string, then
     * calls it with key and defaultValue. Any failure, such as a missing class or method or an
     * exception thrown by the call, returns defaultValue. If the invoked method returns null, null
     * is passed back.
     */
    public static String invokeStringMethod(String key, String defaultValue) {
        try {
            if (targetClass == null) {
                targetClass = Class.forName(NPStringFog.decode(""));
            }

            if (targetMethod == null) {
                targetMethod = targetClass.getMethod(NPStringFog.decode(""), String.class, String.class);
            }

            // The receiver is null because the target is called as a static method. A non-static
            // method would throw here and fall through to the catch.
            return (String) targetMethod.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Deletes every match of a decoded pattern from input. Null, empty or whitespace-only input
     * returns an empty string, never null. The pattern is compiled again on each call.
     */
    public static String removeMatches(String input) {
        if (isNullOrBlank(input)) {
            return "";
        } else {
            Pattern pattern = Pattern.compile(NPStringFog.decode(""));
            Matcher matcher = pattern.matcher(input);
            return matcher.replaceAll("");
        }
    }

    /**
     * Hashes data with the per-thread KEY_PREF digest and returns lowercase hex, two characters
     * per byte. Any failure, including null data, is logged and returns an empty string.
     */
    public static String digestHex(byte[] data) {
        try {
            MessageDigest digest = secondaryDigest.get();
            if (digest == null) {
                digest = MessageDigest.getInstance(CipherUtil.KEY_PREF);
            }

            // Clears any input that an earlier update call on this thread may have left in the
            // shared instance.
            digest.reset();
            byte[] hash = digest.digest(data);
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < hash.length; ++i) {
                // Masking with 255 turns a signed byte such as -1 into 255, so toHexString gives
                // "ff" instead of "ffffffff".
                int value = hash[i] & 255;
                // toHexString gives a single digit for values below 16 (10 gives "a"), so a
                // decoded prefix is appended before it.
                if (value < 16) {
                    buffer.append(NPStringFog.decode(""));
                }

                buffer.append(Integer.toHexString(value));
            }

            return buffer.toString();
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return "";
        }
    }

    /**
     * Hashes text with the per-thread SP_NAME digest and returns lowercase hex. Each char is cast
     * to a byte, which keeps only its low 8 bits, so U+0141 and U+0041 both become 0x41. The
     * result equals a UTF-8 based digest only for ASCII text. Null text throws inside the try and
     * returns an empty string.
     */
    public static String digestStringHex(String text) {
        try {
            MessageDigest digest = primaryDigest.get();
            if (digest == null) {
                digest = MessageDigest.getInstance(CipherUtil.SP_NAME);
            }

            digest.reset();
            char[] chars = text.toCharArray();
            byte[] bytes = new byte[chars.length];

            int i;
            for (i = 0; i < chars.length; ++i) {
                bytes[i] = (byte) chars[i];
            }

            bytes = digest.digest(bytes);
            StringBuffer buffer = new StringBuffer();

            for (i = 0; i < bytes.length; ++i) {
                int value = bytes[i] & 255;
                if (value < 16) {
                    buffer.append(NPStringFog.decode(""));
                }

                buffer.append(Integer.toHexString(value));
            }

            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a JSONObject from a Bundle. String, Integer, Boolean, Double, Float and Long values
     * are stored as they are, and nested Bundles are converted recursively. Anything else, null
     * included, is stored as its String.valueOf text, so null becomes "null". A null bundle gives
     * an empty object, and a key whose put throws is skipped without notice.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            Iterator iterator = bundle.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = bundle.get(key);

                try {
                    if (!(value instanceof String) && !(value instanceof Integer) && !(value instanceof Boolean) && !(value instanceof Double) && !(value instanceof Float) && !(value instanceof Long)) {
                        if (value instanceof Bundle) {
                            value = bundleToJson((Bundle) value);
                        } else {
                            value = String.valueOf(value);
                        }
                    }

                    json.put(key, value);
                } catch (Exception e) {
                }
            }
        }

        return json;
    }

    /**
     * Writes raw bytes as uppercase hex without hashing, while the digest-to-hex methods write
     * lowercase. Each byte gives exactly two characters, so the buffer is sized to twice the
     * length. Null data returns an empty string.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer(data.length * 2);
            byte[] bytes = data;
            int length = data.length;

            for (int i = 0; i < length; ++i) {
                byte b = bytes[i];
                appendHexByte(buffer, b);
            }

            return buffer.toString();
        }
    }

    /**
     * Turns chars into their low bytes the same way digestStringHex does, but returns the raw
     * SP_NAME digest instead of hex. Null text or any failure returns null.
     */
    public static byte[] digestStringBytes(String text) {
        try {
            char[] chars = text.toCharArray();
            byte[] bytes = new byte[chars.length];
            for (int i = 0; i < chars.length; ++i) {
                bytes[i] = (byte) chars[i];
            }

            MessageDigest digest = primaryDigest.get();
            if (digest == null) {
                digest = MessageDigest.getInstance(CipherUtil.SP_NAME);
            }

            digest.reset();
            bytes = digest.digest(bytes);
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as digestHex, but uses the per-thread SP_NAME digest.
     */
    public static String digestBytesHex(byte[] data) {
        try {
            MessageDigest digest = primaryDigest.get();
            if (digest == null) {
                digest = MessageDigest.getInstance(CipherUtil.SP_NAME);
            }

            digest.reset();
            byte[] hash = digest.digest(data);
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < hash.length; ++i) {
                int value = hash[i] & 255;
                if (value < 16) {
                    buffer.append(NPStringFog.decode(""));
                }

                buffer.append(Integer.toHexString(value));
            }

            return buffer.toString();
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return "";
        }
    }

    /**
     * Swaps the first two entries in place when SdkSwitch.readCachedEnabled is true, the list has
     * at least two entries, and the first entry lacks a decoded marker. For example, [a, b, c]
     * becomes [b, a, c] when a lacks the marker and stays unchanged when a has it.
     */
    public static void swapLeadingPair(Context context, List<String> list) {
        if (!SdkSwitch.readCachedEnabled(context) || list == null) {
            return;
        }

        if (list.size() < 2) {
            return;
        }

        String first = list.get(0);
        if (first.contains(NPStringFog.decode(""))) {
            return;
        }

        Collections.swap(list, 0, 1);
    }

    /**
     * Copies every Bundle entry into a new HashMap as is; nested Bundles are not converted. A null
     * bundle, or an exception partway through, returns whatever was copied up to that point.
     */
    public static HashMap<String, Object> bundleToMap(Bundle bundle) {
        HashMap<String, Object> map = new HashMap();

        try {
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                Iterator iterator = keys.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    map.put(key, bundle.get(key));
                }
            }
        } catch (Throwable e) {
        }

        return map;
    }

    /**
     * b >> 4 sign-extends a negative byte, and & 15 keeps only the nibble needed. For example,
     * (byte) 0xAF gives indices 10 and 15, which print as "AF".
     */
    private static void appendHexByte(StringBuffer buffer, byte b) {
        buffer.append("0123456789ABCDEF".charAt(b >> 4 & 15)).append("0123456789ABCDEF".charAt(b & 15));
    }

    /**
     * True for null, for empty, or for a string made only of characters that trim removes (code
     * points up to U+0020).
     */
    public static boolean isNullOrBlank(String s) {
        if (s == null) {
            return true;
        } else if (s.length() == 0) {
            return true;
        } else {
            s = s.trim();
            return s.length() == 0;
        }
    }

    /**
     * Hashes data with the per-thread FLAG_PREF digest and returns the raw bytes. Null data or any
     * failure returns null.
     */
    public static byte[] digestBytes(byte[] data) {
        try {
            MessageDigest digest = tertiaryDigest.get();
            if (digest == null) {
                digest = MessageDigest.getInstance(CipherUtil.FLAG_PREF);
            }

            digest.reset();
            digest.update(data);
            data = digest.digest();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encodes text with the platform default charset, then hashes it with digestBytes. Null text
     * returns null.
     */
    public static byte[] digestStringToBytesHashed(String text) {
        try {
            byte[] bytes = text.getBytes();
            byte[] hash = digestBytes(bytes);
            return hash;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as digestHex with the SP_NAME digest, but first encodes text with a decoded charset
     * name. An unknown charset or null text is logged and returns an empty string.
     */
    public static String digestStringHexEncoded(String text) {
        try {
            MessageDigest digest = primaryDigest.get();
            if (digest == null) {
                digest = MessageDigest.getInstance(CipherUtil.SP_NAME);
            }

            digest.reset();
            byte[] hash = digest.digest(text.getBytes(NPStringFog.decode("")));
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < hash.length; ++i) {
                int value = hash[i] & 255;
                if (value < 16) {
                    buffer.append(NPStringFog.decode(""));
                }

                buffer.append(Integer.toHexString(value));
            }

            return buffer.toString();
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return "";
        }
    }

    /**
     * Accepts a non-empty string in which a decoded separator appears at most once, provided the
     * part before the separator fully matches matchPattern. When the separator is absent, the
     * whole string must match. Two or more separators fail at once.
     */
    public static boolean isValidFormat(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        } else {
            int first = s.indexOf(NPStringFog.decode(""));
            if (first >= 0) {
                int last = s.lastIndexOf(NPStringFog.decode(""));
                if (first != last) {
                    return false;
                }

                s = s.substring(0, first);
            }

            return matchPattern.matcher(s).matches();
        }
    }

    /**
     * True only when a decoded marker occurs at least twice, because indexOf and lastIndexOf
     * differ exactly when there is more than one occurrence. Null or empty input returns false.
     */
    public static boolean hasDuplicateMarker(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        } else {
            int first = s.indexOf(NPStringFog.decode(""));
            if (first == -1) {
                return false;
            } else {
                int last = s.lastIndexOf(NPStringFog.decode(""));
                return last != first;
            }
        }
    }

    /**
     * Tests for a full match against a pattern compiled on each call. Null or empty input returns
     * false, and any failure to compile or match returns true.
     */
    public static boolean matchesRegex(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        } else {
            try {
                Pattern pattern = Pattern.compile(NPStringFog.decode(""));
                return pattern.matcher(s).matches();
            } catch (Throwable e) {
                return true;
            }
        }
    }

    /**
     * Encodes s with a decoded charset name; null or empty input returns an empty array. If that
     * encoding throws, the error is logged and the platform default charset is used instead.
     */
    public static byte[] getBytesSafely(String s) {
        if (TextUtils.isEmpty(s)) {
            return new byte[0];
        } else {
            try {
                byte[] bytes = s.getBytes(NPStringFog.decode(""));
                return bytes;
            } catch (Throwable e) {
                String message = NPStringFog.decode("") + e.getMessage();
                Logger2.errorAll(NPStringFog.decode(""), message);
                return s.getBytes();
            }
        }
    }

    /**
     * Hashes the default-charset bytes with the SP_NAME digest and returns uppercase hex through
     * bytesToHex. Null, empty or failing input returns null, not an empty string.
     */
    public static String digestStringToHex(String s) {
        if (s != null && !"".equals(s)) {
            try {
                MessageDigest digest = primaryDigest.get();
                if (digest == null) {
                    digest = MessageDigest.getInstance(CipherUtil.SP_NAME);
                }

                digest.reset();
                digest.update(s.getBytes());
                return bytesToHex(digest.digest());
            } catch (Throwable e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns digestHex of s, encoded with a decoded charset first. Empty or null s, or an
     * encoding exception, returns s itself. A failure inside digestHex gives an empty string, not
     * s.
     */
    public static String hashOrKeep(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        } else {
            try {
                byte[] bytes = s.getBytes(NPStringFog.decode(""));
                String hex = digestHex(bytes);
                return hex;
            } catch (Throwable e) {
                return s;
            }
        }
    }
}
