/*
 * Encrypts and decrypts strings with a 16-character key, going through ReflectCipher for the
 * cipher object. Both directions derive the IV the same way from x and the key, so a value
 * encrypted with one pair of x and k decrypts only with that same pair. Ciphertext travels as
 * Base64 without line breaks.
 */
package cn.jiguang.verifysdk.util;

import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import javax.crypto.spec.SecretKeySpec;

public class AesCodec {
    private static final String cipherClassName = new String(Base64.decode(NPStringFog.decode(""), Base64.NO_WRAP));

    public static String decrypt(String t, String x, String k) throws Exception {
        if (k != null) {
            try {
                // A null key or one not exactly 16 chars yields null rather than an exception, and
                // any later failure, including bad Base64, also ends in null.
                if (k.length() != 16) {
                    return null;
                }
                byte[] keyBytes = k.getBytes(NPStringFog.decode(""));
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, NPStringFog.decode(""));
                // The IV is the hex digest of x, a separator and k, lower-cased, taking characters
                // 8 through 23, which gives 16 characters used as bytes.
                byte[] iv = HashUtil.digestCharsHex(x + NPStringFog.decode("") + k).toLowerCase().substring(8, 24).getBytes();
                Object cipher = ReflectCipher.createCipher(cipherClassName);
                Object cipherKeySpec = ReflectCipher.newKeySpec(iv);
                ReflectCipher.initCipherWithParams(cipher, 2, skeySpec, cipherKeySpec);
                return new String(ReflectCipher.doCipherFinal(cipher, Base64.decode(t, Base64.NO_WRAP)));
            } catch (Throwable ignored) {
            }
        } else {
            return null;
        }
        return null;
    }

    public static String encrypt(String t, String x, String k) throws Exception {
        if (k == null) {
            return null;
        }
        if (k.length() != 16) {
            return null;
        }
        byte[] keyBytes = k.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, NPStringFog.decode(""));
        byte[] iv = HashUtil.digestCharsHex(x + NPStringFog.decode("") + k).toLowerCase().substring(8, 24).getBytes();
        try {
            Object cipher = ReflectCipher.createCipher(cipherClassName);
            Object cipherKeySpec = ReflectCipher.newKeySpec(iv);
            // Mode 1 here against mode 2 in decrypt; the plaintext bytes use the platform default
            // charset.
            ReflectCipher.initCipherWithParams(cipher, 1, skeySpec, cipherKeySpec);
            byte[] z = ReflectCipher.doCipherFinal(cipher, t.getBytes());
            return Base64.encodeToString(z, Base64.NO_WRAP);
        } catch (Throwable ignored) {
        }
        return null;
    }
}
