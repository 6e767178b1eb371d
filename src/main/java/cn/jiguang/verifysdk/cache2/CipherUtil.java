/*
 * Encrypts a string with a symmetric cipher and returns the result as Base64 without line wraps.
 * The transformation name is Base64-decoded once when the class loads. The key must be exactly 16
 * characters, and its bytes serve both as the secret key and as the IV, which is built through a
 * reflective constructor call.
 */
package cn.jiguang.verifysdk.cache2;

import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Constructor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil{
    /**
     * Decoded once at class initialization; a decoding failure here makes loading the class fail.
     */
    private static final String transformation = new String(Base64.decode(NPStringFog.decode(""),Base64.NO_WRAP));

    public static String encrypt(String raw, String key) throws Exception {
        if (key == null) {
            return null;
        }
        // The check counts characters, not bytes, so non-ASCII characters give getBytes more than
        // 16 bytes.
        if (key.length() != 16) {
            return null;
        }
        byte[] keyBytesArr = key.getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(keyBytesArr, NPStringFog.decode(""));
        // createIv returns null if the reflective construction fails.
        IvParameterSpec iv = createIv(key.getBytes());
        Cipher cipher = Cipher.getInstance(transformation);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        // raw is encoded in the platform default charset; a null raw throws here.
        byte[] encrypted = cipher.doFinal(raw.getBytes());
        return Base64.encodeToString(encrypted,Base64.NO_WRAP);
    }

    /**
     *创建 IvParameterSpec 对象
     * @param iv 初始向量(iv)
     * @return IvParameterSpec
     */
    private static IvParameterSpec createIv(byte[] iv) {
        try {
            return createInstance(
                    IvParameterSpec.class,
                    new Object[]{iv},
                    new Class<?>[]{byte[].class});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Finds the public constructor matching the given parameter types and calls it; any lookup or
     * construction exception goes to the caller.
     */
    private static <T> T createInstance(final Class<T> clazz, final Object[] constructorArgs,
                                        final Class<?>[] constructorParamTypes) throws Exception {
        final Constructor<T> con = clazz.getConstructor(constructorParamTypes);
        return con.newInstance(constructorArgs);
    }
}
