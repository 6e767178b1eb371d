/*
 * Sends a plaintext payload to one URL as an encrypted POST and returns a code and message. Each
 * call creates a fresh 16-character AES key, wraps it with an RSA public key that is loaded once
 * when the class initializes, and sends the wrapped key in a Base64 header while HttpClient.doPost
 * sends the AES-encrypted body. The reply is parsed as JSON for a code and message, and the
 * message is AES-decrypted with that same key when the caller asks. The RequestConfig built in the
 * constructor is reused, and its headers are overwritten on each call, so calls on one instance
 * share header state.
 */
package cn.jiguang.verifysdk.util;

import android.util.Base64;
import android.util.Pair;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Random;

import org.json.JSONObject;

public class EncryptedRequester {
    /**
     * Shared by every instance; stays null if parsing in the static block throws.
     */
    private static RSAPublicKey publicKey;
    private RequestConfig request;

    public EncryptedRequester(String url) {
        this.request = new RequestConfig(url);
        // Set to 15000 ms here, but sendRequest raises it to 30000 before each post.
        this.request.setConnectTimeout(15000);
        this.request.addHeader(NPStringFog.decode(""));
        this.request.setHeader(NPStringFog.decode(""), NPStringFog.decode(""));
    }

    /**
     * Returns (code, text), or -1 with the exception's text if anything in the encrypt or send
     * path throws; the listener may be null, and its callbacks are forwarded from doPost.
     */
    public Pair<Integer, String> sendRequest(String plainText, String publicId, boolean needResponse, HttpClient.RequestListener listener) {
        String TAG = NPStringFog.decode("");
        try {
            VerifyLog.verbose(TAG, NPStringFog.decode("") + plainText + NPStringFog.decode("") + publicId);
            // A new key for each call, so a response can only be decrypted with the key made for
            // its own request.
            String aesKey = randomString(16);
            String rsaEncryptedAesKey = RsaUtil.encrypt(aesKey, publicKey);
            // The current time in base 32 is put in front of the plaintext before encryption, so
            // the same plainText gives a different body each time.
            String aesEncryptedContent = AesCodec.encrypt(Long.toString(System.currentTimeMillis(), 32) + plainText, publicId, aesKey);
            String requestKey = publicId + NPStringFog.decode("") + rsaEncryptedAesKey;
            this.request.setHeader(NPStringFog.decode(""), NPStringFog.decode("") + Base64.encodeToString(requestKey.getBytes(),2));
            // The length counts bytes in the platform default charset, which matches the bytes
            // doPost writes with getBytes().
            this.request.setHeader(NPStringFog.decode(""), String.valueOf(aesEncryptedContent.getBytes().length));
            this.request.setConnectTimeout(30000);
            this.request.setReadTimeout(30000);
            HttpResponse2 resp = HttpClient.doPost(this.request, aesEncryptedContent, new HttpClient.RequestListener() {
                @Override
                public void onStart() {
                    if (null != listener) {
                        listener.onStart();
                    }
                }

                @Override
                public void onFinish() {
                    if (null != listener) {
                        listener.onFinish();
                    }
                }
            });
            int code = resp.getCode();
            String msg = resp.getBody();
            VerifyLog.verbose(TAG, NPStringFog.decode("") + code + NPStringFog.decode("") + msg);
            try {
                // A body that is not JSON, such as the transport error text from doPost, returns
                // the HTTP or HttpClient code with the raw body.
                JSONObject json = new JSONObject(msg);
                // getInt throws when the field is missing, which also leads to the raw-result
                // return below.
                code = json.getInt(NPStringFog.decode(""));
                msg = json.optString(NPStringFog.decode(""));
            } catch (Throwable t) {
                return new Pair<>(code, msg);
            }
            if (needResponse) {
                // If decryption returns null, the code falls through and returns the message still
                // encrypted.
                String decrypted = AesCodec.decrypt(msg, publicId, aesKey);
                if (null != decrypted) {
                    return new Pair<>(code, decrypted);
                }
            }
            return new Pair<>(code, msg);
        } catch (Exception t) {
            return new Pair<>(-1, t.toString());
        }
    }

    /**
     * Each character is drawn uniformly from the first 36 characters of the decoded alphabet; a
     * length of 0 gives an empty string.
     */
    public static String randomString(int length) {
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            builder.append(NPStringFog.decode("").charAt(random.nextInt(36)));
        }
        return builder.toString();
    }

    static {
        // Any failure is swallowed, leaving publicKey null for every later call.
        try {
            publicKey = RsaUtil.parsePublicKey(RsaUtil.decodeKey());
        } catch (Throwable t) {
        }
    }
}
