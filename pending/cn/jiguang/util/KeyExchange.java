/*
 * Runs a two-party key agreement: it makes a fresh elliptic-curve key pair, decodes the other
 * side's Base64 X.509 public key, and combines that key with the new private key into a shared
 * secret. createKeyExchangeResult chains generateKeyPair, parsePublicKey and computeSharedSecret
 * in that order. It returns the secret together with the local public key, which the other side
 * needs to derive the same secret. Each step reports failure by returning null rather than
 * throwing.
 */
package cn.jiguang.util;

import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import cn.jiguang.logging.Logger2;

public class KeyExchange {
    /**
     * keyAlgorithm serves both key generation and key parsing, so the remote key is read in the
     * same algorithm family as the local pair.
     */
    private static final String keyAlgorithm = StringDecoder.decode(new byte[]{});
    private static final String agreementAlgorithm = StringDecoder.decode(new byte[]{});
    private static final String curveName = StringDecoder.decode(new byte[]{});
    private static final String logTag = AdIdService.AES_ALGORITHM;
    private static final String logTagAlt = AdIdService.AES_TRANSFORMATION;
    
    /**
     * Holds the outcome of one exchange: the derived secret, plus the local public key as NO_WRAP
     * Base64 text and as its raw encoded bytes.
     */
    public static class KeyExchangeResult {
        public final byte[] sharedSecret;
        
        public final String publicKeyBase64;
        
        public final byte[] publicKeyBytes;
        
        public KeyExchangeResult(byte[] sharedSecret, String publicKeyBase64, byte[] publicKeyBytes) {
            this.sharedSecret = sharedSecret;
            this.publicKeyBase64 = publicKeyBase64;
            this.publicKeyBytes = publicKeyBytes;
        }
    }
    
    public static KeyPair generateKeyPair() {
        return generateKeyPair(curveName);
    }
    
    public static KeyPair generateKeyPair(String curveName) {
        String tag = NPStringFog.decode("");
        if (curveName == null || curveName.isEmpty()) {
            Logger2.warn(tag, NPStringFog.decode(""));
            return null;
        } 
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(keyAlgorithm);
            // A new SecureRandom is used on each call; an unknown curve name throws here and the
            // method returns null.
            keyPairGenerator.initialize(new ECGenParameterSpec(curveName), new SecureRandom());
            return keyPairGenerator.generateKeyPair();
        } catch (Throwable exception) {
            Logger2.warnWithThrowable(tag, NPStringFog.decode("") + exception.getMessage(), exception);
            return null;
        } 
    }
    
    public static byte[] computeSharedSecret(PrivateKey privateKey, PublicKey publicKey) {
        String tag = NPStringFog.decode("");
        if (privateKey == null || publicKey == null) {
            Logger2.warn(tag, NPStringFog.decode(""));
            return null;
        } 
        try {
            KeyAgreement keyAgreement = KeyAgreement.getInstance(agreementAlgorithm);
            keyAgreement.init(privateKey);
            // A single doPhase marked as the last phase fits an agreement with one other party;
            // generateSecret then returns the raw agreed bytes.
            keyAgreement.doPhase(publicKey, true);
            return keyAgreement.generateSecret();
        } catch (Throwable exception) {
            Logger2.warnWithThrowable(tag, NPStringFog.decode("") + exception.getMessage(), exception);
            return null;
        } 
    }
    
    public static PublicKey parsePublicKey(String publicKeyBase64) {
        String tag = NPStringFog.decode("");
        if (publicKeyBase64 == null || publicKeyBase64.isEmpty()) {
            Logger2.warn(tag, NPStringFog.decode(""));
            return null;
        } 
        try {
            // Flag 2 (NO_WRAP) matches the flag used when the local key is encoded; the decoded
            // bytes must form an X.509 SubjectPublicKeyInfo structure.
            byte[] decoded = Base64.decode(publicKeyBase64, 2);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decoded);
            KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
            return keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Throwable exception) {
            Logger2.warnWithThrowable(tag, NPStringFog.decode("") + exception.getMessage(), exception);
            return null;
        } 
    }
    
    public static KeyExchangeResult createKeyExchangeResult(String remotePublicKeyBase64) {
        KeyPair keyPair;
        try {
            // A fresh pair is generated on every call, and nothing is cached between exchanges.
            keyPair = generateKeyPair();
        } catch (Throwable exception) {
            return null;
        } 
        String tag = NPStringFog.decode("");
        try {
            if (keyPair == null) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return null;
            } 
            PrivateKey privateKey = keyPair.getPrivate();
            byte[] encoded = keyPair.getPublic().getEncoded();
            String publicKeyBase64 = Base64.encodeToString(encoded, 2);
            // The remote key is parsed only after the local pair exists; a blank or malformed
            // value ends the exchange with null.
            PublicKey remotePublicKey = parsePublicKey(remotePublicKeyBase64);
            if (remotePublicKey == null) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return null;
            } 
            byte[] sharedSecret = computeSharedSecret(privateKey, remotePublicKey);
            if (sharedSecret == null)
                return null; 
            // encoded is the same array that was Base64-encoded above, so both forms describe one
            // key.
            return new KeyExchangeResult(sharedSecret, publicKeyBase64, encoded);
        } catch (Throwable exception) {
            return null;
        } 
    }
}
