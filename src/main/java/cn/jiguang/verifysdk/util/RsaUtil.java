/*
 * Handles RSA public-key encryption and Base64 helpers. parsePublicKey turns a Base64,
 * X.509-encoded key into an RSAPublicKey. encrypt then uses that key with a Cipher transformation
 * that is stored Base64-encoded and decoded once at class load. It returns the ciphertext
 * Base64-encoded without line breaks. decodeKey and decodeBytes Base64-decode raw bytes into a
 * string using the default charset.
 */
package cn.jiguang.verifysdk.util;

import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    /**
     * Evaluated during static initialisation, so a value Base64 cannot decode makes loading the
     * class fail.
     */
    private static String cipherTransformation = new String(Base64.decode(NPStringFog.decode(""), Base64.NO_WRAP));
    private static byte[] keyBytes = new byte[]{};

    public static String decodeKey() {
        return new String(Base64.decode(keyBytes, Base64.NO_WRAP));
    }

    public static String encrypt(String str, RSAPublicKey pubKey) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        // The plaintext uses the default charset and is encrypted by a single doFinal, so it must
        // fit what one block of the key and transformation allows.
        byte[] data = str.getBytes();
        byte[] encodedData = cipher.doFinal(data);
        return new String(Base64.encode(encodedData, Base64.NO_WRAP), NPStringFog.decode(""));
    }

    public static String decodeBytes(byte[] keyArray) {
        return new String(Base64.decode(keyArray, Base64.NO_WRAP));
    }

    public static RSAPublicKey parsePublicKey(String publicKey) throws Exception {
        try {
            byte[] buffer = Base64.decode(publicKey, Base64.NO_WRAP);
            KeyFactory keyFactory = KeyFactory.getInstance(NPStringFog.decode(""));
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(NPStringFog.decode(""));
        } catch (InvalidKeySpecException e) {
            throw new Exception(NPStringFog.decode(""));
        } catch (NullPointerException e) {
            throw new Exception(NPStringFog.decode(""));
        }
    }
}
