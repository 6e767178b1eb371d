/*
 * Builds HTTP POST requests for report uploads and turns the response code into a ReportResult
 * status. postSet sends a body that is already encrypted, with headers taken from a ReportPacket.
 * postPayload encodes a JSON string, may gzip it, then encrypts it with a fresh key seed and adds
 * an auth header chosen by tagFormat. Each request is configured once and posted up to retries
 * times. Every exception is converted into status -2 with its message.
 */
package cn.jiguang.report4;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.AdIdService;
import cn.jiguang.util.ApkFileUtils;
import cn.jiguang.util.MediaItem;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RequestSender {

    /**
     * Status mapping: 200 gives 0, 401 gives -3, 404, 410 and 429 give -1, 503 gives -2, other
     * codes of 500 or more give -1, and the rest give -2.
     */
    public static ReportResult postSet(Context context, String url, ReportManager2.ReportPayload payload, int retries, Set<String> eventTypes) {
        int responseCode;
        try {
            HttpRequest request = new HttpRequest(url);
            // A null eventTypes throws here and is reported as status -2 by the catch blocks.
            request.setType(eventTypes.toString());

            setupRequest(request, context, payload);

            // 3005 is the only code that makes another attempt
            for (int remaining = retries; remaining > 0; remaining--) {
                // The same request object is posted on every attempt, so a retry resends the
                // identical body and headers.
                HttpResponse response = HttpUtils.httpPost(context, request);
                responseCode = response.getResponseCode();
                Logger2.debugAll(
                        NPStringFog.decode(""),
                        NPStringFog.decode("") + responseCode + NPStringFog.decode("") + (remaining - 1));
                if (responseCode == 200) {
                    return new ReportResult(0, response.getResponseBody());
                }
                if (responseCode == 401) {
                    return new ReportResult(-3, response.getResponseBody());
                }
                if (responseCode != 404 && responseCode != 410) {
                    if (responseCode == 429) {
                        return new ReportResult(-1, response.getResponseBody());
                    }
                    if (responseCode == 503) {
                        return new ReportResult(-2, response.getResponseBody());
                    }
                    if (responseCode != 3005) {
                        if (responseCode >= 500) {
                            return new ReportResult(-1, response.getResponseBody());
                        }
                        return new ReportResult(-2, response.getResponseBody());
                    }
                } else {
                    return new ReportResult(-1, response.getResponseBody());
                }
            }
            // Reached when every attempt returned 3005, or immediately with no request sent when
            // retries is zero or negative.
            return new ReportResult(-2, NPStringFog.decode(""));
        } catch (AssertionError assertionError) {
            return new ReportResult(-2,
                    NPStringFog.decode("")
                            + assertionError.getMessage());
        } catch (Exception exception) {
            return new ReportResult(-2, NPStringFog.decode("") + exception.getMessage());
        } catch (Throwable throwable) {
            return new ReportResult(-2, NPStringFog.decode("") + throwable.getMessage());
        }
    }

    /**
     * Maps codes like postSet, except that 3006 is passed through as status 3006.
     */
    public static ReportResult postPayload(String url, String json, Context context, boolean compressed, int retries, int tagFormat) {
        byte[] source;
        try {
            try {
                // A null json throws here and is caught below as status -2.
                source = json.getBytes(NPStringFog.decode(""));
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                return new ReportResult(-2, NPStringFog.decode("") + unsupportedEncodingException.getMessage());
            }

            byte[] body;
            try {
                // Compression happens before encryption, so the gzipped bytes are what get
                // encrypted.
                body = compressed ? MediaItem.gzip(source) : source;
            } catch (IOException ioException) {
                return new ReportResult(-2, NPStringFog.decode("") + ioException.getMessage());
            }

            HttpRequest request = new HttpRequest(url);
            // Encryption and headers are set up once here, so every retry sends the same
            // ciphertext under the same key seed.
            setupEncryptedRequest(request, context, body, tagFormat);

            int response;
            // 3005 is the only code that makes another attempt
            for (int remaining = retries; remaining > 0; remaining--) {
                HttpResponse result = HttpUtils.httpPost(context, request);
                response = result.getResponseCode();
                Logger2.debugAll(
                        NPStringFog.decode(""),
                        NPStringFog.decode("") + response + NPStringFog.decode("") + (remaining - 1));
                if (response == 200) {
                    return new ReportResult(0, result.getResponseBody());
                }
                if (response == 401) {
                    return new ReportResult(-3, result.getResponseBody());
                }
                if (response != 404 && response != 410) {
                    if (response == 429) {
                        return new ReportResult(-1, result.getResponseBody());
                    }
                    if (response == 503) {
                        return new ReportResult(-2, result.getResponseBody());
                    }
                    if (response != 3005) {
                        if (response == 3006) {
                            return new ReportResult(3006, result.getResponseBody());
                        }
                        if (response >= 500) {
                            return new ReportResult(-1, result.getResponseBody());
                        }
                        return new ReportResult(-2, result.getResponseBody());
                    }
                } else {
                    return new ReportResult(-1, result.getResponseBody());
                }
            }
            return new ReportResult(-2, NPStringFog.decode(""));
        } catch (AssertionError assertionError) {
            return new ReportResult(-2,
                    NPStringFog.decode("")
                            + assertionError.getMessage());
        } catch (Exception exception) {
            return new ReportResult(-2, NPStringFog.decode("") + exception.getMessage());
        } catch (Throwable throwable) {
            return new ReportResult(-2, NPStringFog.decode("") + throwable.getMessage());
        }
    }

    /**
     * Adds nothing when request is null, install time is not positive, or encoding yields an empty
     * string; errors are logged, not thrown, so the request still goes out.
     */
    public static void addSessionHeader(HttpRequest request, Context context) {
        if (request == null) {
            return;
        }
        try {
            long installTime = SdkCore.getInstallTime(context);
            if (installTime <= 0L) {
                return;
            }
            String encoded = Base64.encodeToString(
                    String.valueOf(installTime).getBytes(NPStringFog.decode("")),
                    2);
            if (!TextUtils.isEmpty(encoded)) {
                request.setRequestProperty(NPStringFog.decode(""), encoded);
            }
        } catch (Throwable throwable) {
            ErrorLogger.logError(
                    throwable,
                    new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    private static void setupRequest(HttpRequest request, Context context, ReportManager2.ReportPayload payload) {
        // Connect and read timeouts are 30000 ms each.
        request.setConnectTimeout(30000);
        request.setReadTimeout(30000);
        request.setDoOutPut(true);
        request.setDoInPut(true);
        request.setUseCaches(false);

        byte[] body = payload.getEncryptedBody();
        request.setBody(body);
        // The length header holds the byte count of the encrypted body actually sent.
        request.setRequestProperty(NPStringFog.decode(""), String.valueOf(body.length));
        request.setNeedRetryIfHttpsFailed(true);
        request.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
        request.setRequestProperty(
                NPStringFog.decode(""),
                NPStringFog.decode(""));
        request.setRequestProperty(NPStringFog.decode(""), SdkCore.getUniqueId(context));
        addSessionHeader(request, context);
        request.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));

        String targetUrl = request.getUrl();
        // One of two fixed tags is chosen by whether the URL contains a marker substring; in the
        // test environment the URL's own host replaces it.
        String hostHeader = targetUrl.contains(NPStringFog.decode("")) ? ReportManager2.tagSecondary : ReportManager2.tagDefault;
        if (JCoreManager.isTestEnv()) {
            hostHeader = Uri.parse(targetUrl).getHost();
        }

        request.setRequestProperty(NPStringFog.decode(""), hostHeader);
        request.setHaveRspData(true);
        request.setRspDatazip(false);
        request.setNeedErrorInput(true);

        ReportPacket packet = new ReportPacket(context, payload);
        // The packet is built before any of its getters is read into a header.
        packet.build();
        request.setRequestProperty(NPStringFog.decode(""), packet.getDeviceInfo());
        request.setRequestProperty(NPStringFog.decode(""), packet.getEncryptType());
        request.setRequestProperty(NPStringFog.decode(""), packet.getSignature());
        request.setRequestProperty(NPStringFog.decode(""), packet.getTimestamp());
        request.setRequestProperty(NPStringFog.decode(""), packet.getHeaderInfo());
    }

    /**
     * tagFormat 2 and 3 use the tagA key kind and a decoded key-seed header; every other value
     * uses tagB and a token header, where only 4 also expects a zipped response body.
     */
    private static void setupEncryptedRequest(HttpRequest request, Context context, byte[] body, int tagFormat) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        request.setConnectTimeout(30000);
        request.setReadTimeout(30000);
        request.setDoOutPut(true);
        request.setDoInPut(true);
        request.setUseCaches(false);

        // A fresh random seed per call means every payload is encrypted under a different key.
        String keySeed = AdIdService.obfuscateLong(AdIdService.randomPositiveInt());
        String keyKind = tagFormat == 2 || tagFormat == 3 ? ReportManager2.tagA : ReportManager2.tagB;
        // The length header and the token digest below both use this ciphertext, not the plain
        // body.
        byte[] encrypted = AdIdService.aesCrypt(body, keySeed, keyKind, true);
        request.setBody(encrypted);
        request.setRequestProperty(NPStringFog.decode(""), String.valueOf(encrypted.length));
        request.setNeedRetryIfHttpsFailed(true);
        request.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
        request.setRequestProperty(
                NPStringFog.decode(""),
                NPStringFog.decode(""));
        request.setRequestProperty(NPStringFog.decode(""), SdkCore.getUniqueId(context));
        addSessionHeader(request, context);

        String headerKey;
        String headerValue;
        if (tagFormat == 2 || tagFormat == 3) {
            boolean hasResponseBody = true;
            request.setHaveRspData(hasResponseBody);
            request.setRspDatazip(hasResponseBody);
            request.setNeedErrorInput(hasResponseBody);
            request.setRequestProperty(
                    NPStringFog.decode(""),
                    NPStringFog.decode(""));
            // Format 3 adds one more fixed header and derives the key-seed header value with
            // decodeWithKeyB; format 2 uses decodeWithKeyA.
            if (tagFormat == 3) {
                request.setRequestProperty(
                        NPStringFog.decode(""),
                        NPStringFog.decode(""));
                headerKey = NPStringFog.decode("");
                headerValue = ReportManager2.decodeWithKeyB(keySeed);
            } else {
                headerKey = NPStringFog.decode("");
                headerValue = ReportManager2.decodeWithKeyA(keySeed);
            }
        } else {
            boolean hasResponseBody = tagFormat == 4;
            request.setHaveRspData(hasResponseBody);
            request.setRspDatazip(hasResponseBody);
            // The token is built from a hex digest of the ciphertext together with the seed, so it
            // matches this exact body.
            String token = ReportManager2.buildAuthToken(context, ApkFileUtils.digestHex(encrypted), keySeed, hasResponseBody);
            headerKey = NPStringFog.decode("");
            headerValue = NPStringFog.decode("") + token;
        }

        // Only one of the two branches' key and value pairs is set, so each request carries
        // exactly one of these headers.
        request.setRequestProperty(headerKey, headerValue);
        request.setRequestProperty(
                NPStringFog.decode(""),
                NPStringFog.decode(""));
    }
}
