/*
 * Symmetric encryption helpers. decryptString and decryptBytes Base64-decode text and pass it to
 * crypt, and encryptBase64 runs crypt forward and Base64-encodes the result. crypt builds the key,
 * IV and Cipher on every call from the algorithm names held in the static constants. Failures are
 * swallowed: crypt returns null and decryptString returns an empty string.
 */
package cn.jiguang.util2;

import android.util.Base64;

import cn.jiguang.codec.StringCodec;
import cn.jiguang.logger.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.InvocationTargetException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * Algorithm names are decoded once at class load. crypt uses keyAlgorithm and cipherTransform,
     * and DigestUtils.md5 reads digestAlgorithm.
     */
    public static final String keyAlgorithm = StringCodec.decode(new byte[]{});
    public static final String cipherTransform = StringCodec.decode(new byte[]{});
    public static final String digestAlgorithm = StringCodec.decode(new byte[]{});
    public static final String defaultKey = StringCodec.decode(new byte[]{});

    private static <T> T newInstance2(Class<T> c, Object[] args, Class<?>[] argsClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return  c.getConstructor(argsClass).newInstance(args);
    }

    /**
     * The key string also serves as the IV. Any failure is caught and yields an empty string after
     * a warning, including a null result from crypt turning into a NullPointerException inside new
     * String.
     */
    public static String decryptString(String text, String key) {
        try {
            return new String(decryptBytes(text, key, key));
        } catch (Throwable e) {
            Logger2.warn("", NPStringFog.decode(""));
            return "";
        }
    }

    /**
     * Flag 2 is Base64.NO_WRAP, so the output has no line breaks; decryptBytes decodes with the
     * same flag.
     */
    public static String encryptBase64(byte[] data, String key, String iv) {
        return Base64.encodeToString(crypt(data, key, iv, true), 2);
    }

    /**
     * Builds the IvParameterSpec through its byte[] constructor by reflection; any failure gives
     * null, which crypt then passes on to Cipher.init.
     */
    private static IvParameterSpec createIv(byte[] iv) {
        try {
            return newInstance2(IvParameterSpec.class, new Object[]{iv}, new Class[]{byte[].class});
        } catch (Throwable e) {
            return null;
        }
    }

    public static byte[] decryptBytes(String text, String key, String iv) {
        return crypt(Base64.decode(text, 2), key, iv, false);
    }

    /**
     * Synchronized on the class, so concurrent calls run one at a time. The key's two halves are
     * split at length/2 (a 5-character key splits into 2 and 3 characters), encoded separately and
     * copied back to back into keyBytes, which is sized by the character count.
     */
    public synchronized static byte[] crypt(byte[] data, String key, String iv, boolean encrypt) {
        if (key == null) {
            return null;
        } else {
            try {
                byte[] keyBytes = new byte[key.length()];
                byte[] firstHalf = key.substring(0, key.length() / 2).getBytes(NPStringFog.decode(""));
                byte[] secondHalf = key.substring(key.length() / 2).getBytes(NPStringFog.decode(""));
                System.arraycopy(firstHalf, 0, keyBytes, 0, firstHalf.length);
                System.arraycopy(secondHalf, 0, keyBytes, firstHalf.length, secondHalf.length);

                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, keyAlgorithm);
                IvParameterSpec ivSpec = createIv(iv.getBytes(NPStringFog.decode("")));
                Cipher cipher = Cipher.getInstance(cipherTransform);
                // Mode 1 is Cipher.ENCRYPT_MODE and 2 is Cipher.DECRYPT_MODE.
                cipher.init(encrypt ? 1 : 2, keySpec, ivSpec);

                return cipher.doFinal(data);
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
