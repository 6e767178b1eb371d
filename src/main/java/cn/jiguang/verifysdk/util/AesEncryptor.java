/*
 * Encrypts a string with a 16-character key through ReflectCipher using one fixed IV and returns
 * Base64 without line breaks. Unlike AesCodec, the IV never varies and failures propagate to the
 * caller.
 */
package cn.jiguang.verifysdk.util;

import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private static final String cipherClassName = new String(Base64.decode(NPStringFog.decode(""), Base64.NO_WRAP));

    public static String encrypt(String t, String k) throws Throwable {
        // A null key or one of the wrong length gives null instead of throwing.
        if (k == null) {
            return null;
        }
        if (k.length() != 16) {
            return null;
        }
        byte[] keyBytes = k.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, NPStringFog.decode(""));
        Object cipher = ReflectCipher.createCipher(cipherClassName);
        Object cipherKeySpec = ReflectCipher.newKeySpec(NPStringFog.decode("").getBytes());
        ReflectCipher.initCipherWithParams(cipher, 1, skeySpec, cipherKeySpec);
        byte[] z = ReflectCipher.doCipherFinal(cipher, t.getBytes());
        return Base64.encodeToString(z, Base64.NO_WRAP);
    }
}
