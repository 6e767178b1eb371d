/*
 * Encrypts and decrypts strings with AES and RSA, Base64-encoding the results, and builds key
 * tokens through the nested CipherToken factory. AES calls run encryptString → encryptToBase64 →
 * aesCrypt → aesCryptWithKey. That chain builds the key from the secret's characters and the IV
 * from a separate string, then reuses a per-thread Cipher looked up by transformation name. RSA
 * calls parse an X.509 public key from Base64 once, cache it by its text, and encrypt through the
 * same per-thread cipher cache. CipherToken.create tries key exchange, then RSA, then a local
 * random salt, and stores which of the first two have failed so later calls skip them.
 */
package cn.jiguang.aw;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.jiguang.logging.Logger2;
import cn.jiguang.report4.ReportManager2;
import cn.jiguang.util.HashUtils;
import cn.jiguang.util.KeyExchange;
import cn.jiguang.util.StringDecoder;

public class AdIdService {
    public static final String SP_NAME = StringDecoder.decode(new byte[]{});
    public static final String KEY_PREF = StringDecoder.decode(new byte[]{});
    public static final String FLAG_PREF = StringDecoder.decode(new byte[]{});
    public static final String AES_ALGORITHM = StringDecoder.decode(new byte[]{});
    public static final String AES_TRANSFORMATION = StringDecoder.decode(new byte[]{});
    public static final String RSA_TRANSFORMATION = StringDecoder.decode(new byte[]{});
    /**
     * Shared by all threads, hence a concurrent map; keyed by the exact Base64 key text, and
     * entries are never removed.
     */
    private static final Map<String, RSAPublicKey> publicKeyCache = new ConcurrentHashMap();
    /**
     * Each thread gets its own name-to-Cipher map, because a Cipher holds state between init and
     * doFinal.
     */
    private static final ThreadLocal<Map<String, Cipher>> cipherCache = new ThreadLocal<Map<String, Cipher>>() {
        public Map<String, Cipher> createCache() {
            return new HashMap();
        }

        @Override
        public Map<String, Cipher> initialValue() {
            return createCache();
        }
    };

    public static int randomPositiveInt() {
        // The mask keeps only the low 24 bits, so the result is always in 0..16777215, even when
        // Math.abs of Integer.MIN_VALUE stays negative (it masks to 0).
        return Math.abs(new SecureRandom().nextInt()) & 16777215;
    }

    public static String encryptString(String content, String salt) {
        try {
            // The salt is passed both as the key secret and as the third argument, which aesCrypt
            // forwards to aesCryptWithKey as the IV source, so one string drives key and IV.
            return encryptToBase64(content.getBytes(), salt, salt);
        } catch (Exception e) {
            Logger2.warn("", NPStringFog.decode(""));
            return "";
        }
    }

    public static String decryptString(String content, String salt) {
        try {
            // Mirrors encryptString: content must be Base64 text, the salt supplies key and IV,
            // and any failure is logged and returns an empty string.
            return new String(aesDecryptBytes(content, salt, salt));
        } catch (Exception e) {
            Logger2.warn("", NPStringFog.decode(""));
            return "";
        }
    }

    // Encodes both halves of the string separately and joins them into a buffer sized by the character count.
    private static byte[] splitKeyBytes(String content, String encoding) throws UnsupportedEncodingException {
        // The key length equals the character count, e.g. a 16-character ASCII secret gives halves
        // of 8 and 8 bytes filling a 16-byte key.
        byte[] keyBytes = new byte[content.length()];
        byte[] firstHalf = content.substring(0, content.length() / 2).getBytes(encoding);
        byte[] secondHalf = content.substring(content.length() / 2).getBytes(encoding);
        System.arraycopy(firstHalf, 0, keyBytes, 0, firstHalf.length);
        System.arraycopy(secondHalf, 0, keyBytes, firstHalf.length, secondHalf.length);
        return keyBytes;
    }

    private static <T> T instantiate(Class<T> clazz, Object[] arguments, Class<?>[] parameterTypes) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Calls the public constructor whose parameter types match exactly; createIv uses it to
        // build the IV spec.
        return clazz.getConstructor(parameterTypes).newInstance(arguments);
    }

    public static String rsaEncryptToBase64(String content, String rsaKeyValue, String transformation) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Flag 2 is Base64.NO_WRAP, so the output is a single line with no line breaks.
        return new String(Base64.encode(rsaEncrypt(content, parsePublicKey(rsaKeyValue), transformation), 2), NPStringFog.decode(""));
    }

    public static byte[] rsaEncryptBytes(String content, String rsaKeyValue, String transformation) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return rsaEncrypt(content, parsePublicKey(rsaKeyValue), transformation);
    }

    // Scrambles the value with a multiplier and modulus picked by its last decimal digit, then hashes it.
    public static String obfuscateLong(long value) {
        long adjustedValue;
        // Java's remainder keeps the sign, so negative values give a negative digit and take the
        // default branch. Example: value 21 has digit 1, giving 5*21 + 21%88 = 105 + 21 = 126,
        // which is then prefixed and hashed.
        switch ((int) (value % 10)) {
            case 1:
                adjustedValue = (5 * value) + (value % 88);
                break;
            case 2:
                adjustedValue = (23 * value) + (value % 15);
                break;
            case 3:
                adjustedValue = (3 * value) + (value % 73);
                break;
            case 4:
                adjustedValue = (13 * value) + (value % 96);
                break;
            case 5:
                adjustedValue = (17 * value) + (value % 49);
                break;
            case 6:
                adjustedValue = (7 * value) + (value % 68);
                break;
            case 7:
                adjustedValue = (31 * value) + (value % 39);
                break;
            case 8:
                adjustedValue = (29 * value) + (value % 41);
                break;
            case 9:
                adjustedValue = (37 * value) + (value % 91);
                break;
            default:
                adjustedValue = (8 * value) + (value % 74);
                break;
        }
        return HashUtils.digestStringHex(NPStringFog.decode("") + adjustedValue);
    }

    private static RSAPublicKey parsePublicKey(String rsaKeyValue) {
        // A cache hit skips Base64 decoding and KeyFactory work.
        RSAPublicKey rsaPublicKey = publicKeyCache.get(rsaKeyValue);
        if (rsaPublicKey != null) {
            return rsaPublicKey;
        }
        try {
            // On any failure null is returned and nothing is cached, so a malformed key is parsed
            // again on every call.
            RSAPublicKey rsaPublicKey2 = (RSAPublicKey) KeyFactory.getInstance(NPStringFog.decode("")).generatePublic(new X509EncodedKeySpec(Base64.decode(rsaKeyValue, 2)));
            publicKeyCache.put(rsaKeyValue, rsaPublicKey2);
            return rsaPublicKey2;
        } catch (Throwable e) {
            return null;
        }
    }

    public static String encryptToBase64(byte[] content, String salt, String transformation) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Base64.encodeToString(aesCrypt(content, salt, transformation, true), 2);
    }

    private static Cipher getCachedCipher(String transformation) {
        Cipher cipher;
        Map<String, Cipher> cipherMap = cipherCache.get();
        if (cipherMap != null) {
            cipher = cipherMap.get(transformation);
        } else {
            cipher = null;
        }
        // On a miss the new Cipher is stored for this thread only. If getInstance fails, null is
        // returned and the callers call getInstance again themselves, so the exception reaches
        // them.
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance(transformation);
                cipherMap.put(transformation, cipher);
            } catch (Exception e) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            }
        }
        return cipher;
    }

    /**
     * Returns null instead of throwing when construction fails.
     */
    private static IvParameterSpec createIv(byte[] data) {
        try {
            return instantiate(IvParameterSpec.class, new Object[]{data}, new Class[]{byte[].class});
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] aesDecryptBytes(String content, String secret, String transformation) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Decodes the Base64 text (NO_WRAP) before decrypting with the given secret and IV string.
        return aesCrypt(Base64.decode(content, 2), secret, transformation, false);
    }

    private static synchronized byte[] rsaEncrypt(String content, RSAPublicKey rsaPublicKey, String transformation) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] output;
        synchronized (AdIdService.class) {
            Cipher cachedCipher = getCachedCipher(transformation);
            if (cachedCipher == null) {
                cachedCipher = Cipher.getInstance(transformation);
            }
            // Mode 1 is Cipher.ENCRYPT_MODE; init resets the reused cipher with this key before
            // each doFinal.
            cachedCipher.init(1, rsaPublicKey);
            // content.getBytes() uses the platform default charset.
            output = cachedCipher.doFinal(content.getBytes());
        }
        return output;
    }

    public static synchronized byte[] aesCrypt(byte[] input, String secret, String transformation, boolean isEncrypt) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = null;
        byte[] output;
        synchronized (AdIdService.class) {
            // A null secret yields a null result rather than an exception.
            if (secret != null) {
                keyBytes = splitKeyBytes(secret, NPStringFog.decode(""));
                output = aesCryptWithKey(input, keyBytes, transformation, isEncrypt);
            } else {
                output = keyBytes;
            }
        }
        return output;
    }

    public static synchronized byte[] aesCryptWithKey(byte[] content, byte[] keyBytes, String ivSalt, boolean isEncrypt) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] output;
        synchronized (AdIdService.class) {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, AES_ALGORITHM);
            // The IV bytes come from encoding the ivSalt string, so the cipher's IV-length rules
            // apply to that string's encoded length.
            IvParameterSpec ivSpec = createIv(ivSalt.getBytes(NPStringFog.decode("")));
            Cipher cachedCipher = getCachedCipher(AES_TRANSFORMATION);
            if (cachedCipher == null) {
                cachedCipher = Cipher.getInstance(AES_TRANSFORMATION);
            }
            // 1 is Cipher.ENCRYPT_MODE and 2 is Cipher.DECRYPT_MODE.
            cachedCipher.init(isEncrypt ? 1 : 2, secretKeySpec, ivSpec);
            output = cachedCipher.doFinal(content);
        }
        return output;
    }

    // Token types: 1 = local random salt, 2 = key exchange, 3 = RSA-encrypted salt.
    public static class CipherToken {
        /**
         * Both flags start true and are overwritten from preferences on first load; flagsLoaded is
         * volatile so other threads see once loading has happened.
         */
        private static boolean hybridEnabled = true;
        private static boolean rsaEnabled = true;
        private static volatile boolean flagsLoaded = false;
        private byte[] encryptedData;
        private byte[] iv;
        private String salt;
        private int type;

        /**
         * Only types 2 and 3 change a flag; any other type still saves the current flags
         * unchanged.
         */
        public static void disableType(Context context, int type) {
            if (type == 2) {
                hybridEnabled = false;
            } else if (type == 3) {
                rsaEnabled = false;
            }
            saveFlags(context);
        }

        /**
         * A null salt becomes an empty string. When isHybridEnabled is false, both key exchange
         * and RSA are skipped and a local token is returned. Key exchange runs only if
         * ReportManager2.isReady(); otherwise the RSA token is tried next. Any throwable gives
         * null.
         */
        public static CipherToken create(Context context, String content, String salt, String hybridKey, String rsaKey, boolean isHybridEnabled) {
            String tag = NPStringFog.decode("");
            try {
                if (salt == null) {
                    salt = "";
                }
                loadFlags(context);
                if (isHybridEnabled) {
                    if (ReportManager2.isReady()) {
                        CipherToken hybridToken = buildHybridToken(context, content, salt, hybridKey);
                        if (hybridToken != null) {
                            return hybridToken;
                        }
                    } else {
                        Logger2.debug(tag, NPStringFog.decode(""));
                    }
                    CipherToken rsaToken = buildRsaToken(context, content, salt, rsaKey);
                    if (rsaToken != null) {
                        return rsaToken;
                    }
                }
                return buildLocalToken(content, salt);
            } catch (Throwable e) {
                Logger2.warnWithThrowable(tag, NPStringFog.decode(""), e);
                return null;
            }
        }

        private static SharedPreferences getPreferences(Context context) {
            if (context == null) {
                return null;
            }
            // Uses the application context so the preferences do not depend on the caller's
            // component; mode 0 is MODE_PRIVATE.
            return context.getApplicationContext().getSharedPreferences(NPStringFog.decode(""), 0);
        }

        private static void loadFlags(Context context) {
            SharedPreferences sharedPreferences;
            // With a null context nothing is loaded and flagsLoaded stays false, so a later call
            // with a context retries.
            if (!flagsLoaded && (sharedPreferences = getPreferences(context)) != null) {
                hybridEnabled = sharedPreferences.getBoolean(NPStringFog.decode(""), true);
                rsaEnabled = sharedPreferences.getBoolean(NPStringFog.decode(""), true);
                flagsLoaded = true;
            }
        }

        private static void saveFlags(Context context) {
            SharedPreferences preferences = getPreferences(context);
            if (preferences != null) {
                preferences.edit().putBoolean(NPStringFog.decode(""), hybridEnabled).putBoolean(NPStringFog.decode(""), rsaEnabled).apply();
            }
        }

        private static CipherToken buildHybridToken(Context context, String content, String salt, String hybridKey) {
            // Returns null when the key is missing or key exchange has been disabled, so create
            // falls through to RSA.
            if (hybridKey == null || !hybridEnabled) {
                return null;
            }
            try {
                KeyExchange.KeyExchangeResult result = KeyExchange.createKeyExchangeResult(hybridKey);
                if (result == null) {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                    return null;
                }
                byte[] sharedSecret = result.sharedSecret;
                // The content and salt are joined and encoded with the platform default charset.
                byte[] keyBytes = (content + salt).getBytes();
                byte[] combined = new byte[sharedSecret.length + keyBytes.length];
                System.arraycopy(sharedSecret, 0, combined, 0, sharedSecret.length);
                System.arraycopy(keyBytes, 0, combined, sharedSecret.length, keyBytes.length);
                // The token key is the first 32 lowercase hex characters of the digest of
                // sharedSecret followed by content+salt.
                byte[] hybridKeyData = hashKey(HashUtils.digestBytes(combined));
                CipherToken CipherToken = new CipherToken();
                CipherToken.type = 2;
                // The salt field carries the Base64 public key and iv carries its raw bytes,
                // instead of a random salt.
                CipherToken.salt = result.publicKeyBase64;
                CipherToken.encryptedData = hybridKeyData;
                CipherToken.iv = result.publicKeyBytes;
                return CipherToken;
            } catch (Throwable e) {
                // Any failure disables key exchange and persists that, so later tokens go straight
                // to RSA.
                hybridEnabled = false;
                saveFlags(context);
                Logger2.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
                return null;
            }
        }

        private static CipherToken buildRsaToken(Context context, String content, String salt, String rsaKey) {
            if (rsaKey == null || !rsaEnabled) {
                return null;
            }
            try {
                // Sixteen random bytes become a 32-character hex salt.
                String saltHex = HashUtils.bytesToHex(ImagePipeline.randomBytes(16));
                byte[] rsaKeyData = hashKey(HashUtils.digestStringBytes(saltHex + content + salt));
                CipherToken CipherToken = new CipherToken();
                // The iv field carries the RSA-encrypted hex salt, while salt keeps it in clear
                // text; the key is derived from saltHex+content+salt.
                byte[] encryptedSalt = AdIdService.rsaEncryptBytes(saltHex, rsaKey, AdIdService.RSA_TRANSFORMATION);
                CipherToken.encryptedData = rsaKeyData;
                CipherToken.salt = saltHex;
                CipherToken.iv = encryptedSalt;
                CipherToken.type = 3;
                return CipherToken;
            } catch (Throwable e) {
                rsaEnabled = false;
                saveFlags(context);
                Logger2.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
                return null;
            }
        }

        private static CipherToken buildLocalToken(String content, String salt) {
            try {
                // Same derivation as the RSA token, but nothing is encrypted: iv is just the hex
                // salt's bytes.
                String saltHex = HashUtils.bytesToHex(ImagePipeline.randomBytes(16));
                byte[] aesKeyData = hashKey(HashUtils.digestStringBytes(saltHex + content + salt));
                CipherToken CipherToken = new CipherToken();
                CipherToken.type = 1;
                CipherToken.salt = saltHex;
                CipherToken.encryptedData = aesKeyData;
                CipherToken.iv = saltHex.getBytes();
                return CipherToken;
            } catch (Throwable e) {
                Logger2.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
                return null;
            }
        }

        private static byte[] hashKey(byte[] data) {
            // The digest must produce at least 16 bytes (32 hex characters), or substring throws.
            // Example: a 32-byte digest gives 64 hex characters, the first 32 are kept and
            // returned as 32 ASCII bytes.
            return HashUtils.bytesToHex(data).toLowerCase().substring(0, 32).getBytes();
        }

        public String getSalt() {
            return this.salt;
        }

        public byte[] getEncryptedData() {
            return this.encryptedData;
        }

        public byte[] getIv() {
            return this.iv;
        }

        public int getType() {
            return this.type;
        }

        @Override
        public String toString() {
            return NPStringFog.decode("") + this.type + NPStringFog.decode("") + Arrays.toString(this.iv) + NPStringFog.decode("") + Arrays.toString(this.encryptedData) + NPStringFog.decode("") + this.salt + NPStringFog.decode("");
        }
    }
}
