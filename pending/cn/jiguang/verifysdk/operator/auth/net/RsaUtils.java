/*
 * RSA-encrypts bytes with a public key through the ReflectCipher helpers, and can render the
 * ciphertext as hex via HexUtils. encrypt is the core path and encryptToHex wraps it.
 * parsePublicKey builds a PublicKey from the X.509-encoded bytes that ResponseReader.decode
 * returns.
 */
package cn.jiguang.verifysdk.operator.auth.net;

import android.util.Base64;

import cn.jiguang.verifysdk.util.ReflectCipher;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    /**
     * Base64-decoded once at class load and passed to ReflectCipher.createCipher to choose the
     * cipher for every encrypt call.
     */
    private static String keyString =
            new String(Base64.decode(NPStringFog.decode(""),
                    Base64.NO_WRAP));

    public static String encryptToHex(String data, RSAPublicKey publicKey) throws Exception {
        // getBytes() with no argument uses the platform default charset, so the plaintext bytes
        // depend on the device's default.
        return HexUtils.toHexString(encrypt(publicKey, data.getBytes()));
    }

    public static PublicKey parsePublicKey(String publicKey) throws Exception {
        byte[] keyBytes = ResponseReader.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory =
                KeyFactory.getInstance(NPStringFog.decode(""));
        return keyFactory.generatePublic(keySpec);
    }

    public static byte[] encrypt(RSAPublicKey publicKey, byte[] srcBytes) throws Exception {
        if (null == publicKey) {
            throw new Exception(NPStringFog.decode(""));
        }

        try {
            // The cipher must be created, then initialised in encrypt mode with the key, and only
            // then finished, so these three calls must stay in this order.
            Object cipher = ReflectCipher.createCipher(keyString);
            ReflectCipher.initCipher(cipher, Cipher.ENCRYPT_MODE, publicKey);

            return ReflectCipher.doCipherFinal(cipher, srcBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(NPStringFog.decode(""));
        } catch (NoSuchPaddingException e) {
            throw new NoSuchPaddingException(NPStringFog.decode(""));
        } catch (InvalidKeyException e) {
            throw new Exception(NPStringFog.decode(""));
        } catch (IllegalBlockSizeException e) {
            throw new Exception(NPStringFog.decode(""));
        } catch (BadPaddingException e) {
            throw new Exception(NPStringFog.decode(""));
        } catch (Throwable t) {
            throw new Exception(NPStringFog.decode(""));
        }
    }
}
