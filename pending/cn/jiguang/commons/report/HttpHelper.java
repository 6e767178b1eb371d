/*
 * Sends HTTP requests with precondition checks, bounded retries and capture of the whole response.
 * send refuses a null request, an empty URL, an enabled SessionConfig, a disallowed SessionConfig
 * or a device with no connected network, each with a status -1 response, and otherwise hands off
 * to retryRequest. retryRequest calls doRequest up to three times and decides after each attempt
 * whether to back off and retry or to return. doRequest opens the connection, through an android
 * Network when one is held in the request's tag, applies timeouts, headers and TLS settings,
 * writes the body, and copies the status, headers and at most 10 MiB of body into an
 * HttpResponse2. Connection and read failures come back as responses with status -1 and a message
 * built by describeError, and the request's tag is cleared when retryRequest finishes.
 */
package cn.jiguang.commons.report;

import android.net.Network;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import util.StringFormatter;

public final class HttpHelper {
    /**
     * Per-thread weak reference to the SecureRandom passed to SSLContext.init in doRequest; the
     * weak reference lets the generator be collected, and doRequest makes a new one whenever the
     * reference is empty.
     */
    private static final ThreadLocal<WeakReference<SecureRandom>> secureRandomRef =
            new SecureRandomHolder();

    /**
     * Returns -1 instead of throwing when the connection is null or its status cannot be read, so
     * doRequest's catch block can ask for a code after a failure without raising a second
     * exception.
     */
    private static int getResponseCodeSafely(HttpURLConnection conn) {
        if (conn == null) {
            return -1;
        }
        try {
            return conn.getResponseCode();
        } catch (Throwable ignored) {
            return -1;
        }
    }

    // 发送HTTP请求
    public static HttpResponse2 send(HttpRequest2 request) {
        // The checks run in this order and each failure returns status -1 without touching the
        // network.
        if (request == null) {
            HttpResponse2 errorResponse = new HttpResponse2("");
            errorResponse.setStatusCode(-1);
            errorResponse.setMessage(NPStringFog.decode(""));
            return errorResponse;
        }

        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            HttpResponse2 errorResponse = new HttpResponse2("");
            errorResponse.setStatusCode(-1);
            errorResponse.setMessage(NPStringFog.decode(""));
            return errorResponse;
        }

        // An enabled SessionConfig refuses the request here, and retryRequest checks it again
        // before and after every attempt so that a change during the loop stops further retries.
        if (SessionConfig.getInstance().isEnabled()) {
            return failedResponse(url);
        }

        if (!SessionConfig.getInstance().isAllowed()) {
            HttpResponse2 errorResponse = new HttpResponse2(url);
            errorResponse.setStatusCode(-1);
            errorResponse.setMessage(NPStringFog.decode(""));
            return errorResponse;
        }

        // Connectivity is checked once per send, not before each retry.
        if (!NetworkUtils.isAnyNetworkConnected()) {
            HttpResponse2 errorResponse = new HttpResponse2(url);
            errorResponse.setStatusCode(-1);
            errorResponse.setMessage(NPStringFog.decode(""));
            return errorResponse;
        }

        return retryRequest(request);
    }

    /**
     * Overwrites whatever method the caller set with a fixed one before sending; unlike send, a
     * null request gives null rather than an error response.
     */
    public static HttpResponse2 request(HttpRequest2 request) {
        if (request == null) {
            return null;
        }

        request.setMethod(NPStringFog.decode(""));
        return send(request);
    }

    /**
     * True only for a non-null message that starts with the prefix; retryRequest uses it to decide
     * whether a final message is split before it is logged.
     */
    private static boolean hasErrorPrefix(String message) {
        return message != null && message.startsWith(NPStringFog.decode(""));
    }

    private static HttpResponse2 failedResponse(String url) {
        HttpResponse2 response = new HttpResponse2(url);
        response.setStatusCode(-1);
        response.setMessage(NPStringFog.decode(""));
        return response;
    }

    /**
     * A null throwable yields a fixed text; otherwise the class name and message are joined by a
     * separator, with any separator already inside the message replaced by an escaped form first
     * so the join point stays unambiguous.
     */
    private static String describeError(Throwable throwable) {
        if (throwable == null) {
            return NPStringFog.decode("");
        }
        String type = throwable.getClass().getName();
        String message = throwable.getMessage();
        if (message == null) {
            message = "";
        }
        String escapedSeparator = NPStringFog.decode("");
        String separator = NPStringFog.decode("");
        message = message.replace(separator, escapedSeparator);
        return StringFormatter.format(NPStringFog.decode(""), type, separator, message);
    }

    /**
     * Body and message get the same description text; if encoding it fails, the body becomes an
     * empty array and the message an empty string, so neither is left null.
     */
    private static void fillError(HttpResponse2 response, Throwable throwable) {
        response.setStatusCode(-1);
        try {
            String detail = describeError(throwable);
            response.setBody(detail.getBytes(NPStringFog.decode("")));
            response.setMessage(detail);
        } catch (Throwable ignored1) {
            response.setBody(new byte[0]);
            response.setMessage("");
        }
    }

    /**
     * For status -1 or 400 and above the error stream is tried first, otherwise the input stream,
     * and each falls back to the other when it is null or throws; null is returned on a read
     * failure or when the body passes maxSize, while an empty array means there was no stream.
     */
    private static byte[] readResponseBody(URLConnection conn, int statusCode, long maxSize) {
        if (conn == null) {
            return new byte[0];
        }

        // The cast assumes an HttpURLConnection, which is what doRequest passes.
        HttpURLConnection httpConn = (HttpURLConnection) conn;
        InputStream inputStream = null;

        if ((statusCode == -1) || (statusCode >= 400)) {
            try {
                inputStream = httpConn.getErrorStream();
            } catch (Throwable ignored) {
            }
            if (inputStream == null) {
                try {
                    inputStream = conn.getInputStream();
                } catch (Throwable ignored) {
                }
            }
        } else {
            try {
                inputStream = conn.getInputStream();
            } catch (Throwable ignored) {
            }
            if (inputStream == null) {
                try {
                    inputStream = httpConn.getErrorStream();
                } catch (Throwable ignored) {
                }
            }
        }

        if (inputStream == null) {
            return new byte[0];
        }

        try {
            ByteArrayOutputStream output =
                    new ByteArrayOutputStream(Math.min(1024 * 1024, 32 * 1024));
            byte[] buffer = new byte[4096];
            int bytesRead;
            long totalRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                totalRead += bytesRead;
                // The count includes the chunk just read and is checked before it is written: with
                // maxSize 10485760, 2560 full 4096-byte reads reach exactly the limit and pass,
                // and any further byte throws.
                if (totalRead > maxSize) {
                    throw new SizeLimitException(totalRead, maxSize);
                }
                output.write(buffer, 0, bytesRead);
            }
            return output.toByteArray();
        } catch (Throwable t) {
            // The SizeLimitException thrown above also ends here, so a caller sees the same null
            // for an oversized body as for a read error.
            return null;
        } finally {
            // The stream is closed on success, failure and overflow alike.
            GzipHelper.closeQuietly(inputStream);
        }
    }

    // 重试请求
    private static HttpResponse2 retryRequest(HttpRequest2 request) {
        String url = request.getUrl();
        String defaultMethod = NPStringFog.decode("");
        // A request with no method falls back to the default, which is also used to choose the
        // label in the attempt log.
        String method = (request.getMethod() != null) ? request.getMethod() : defaultMethod;
        long startTime = System.currentTimeMillis();
        // At most three calls to doRequest are made per send.
        int retryCount = 3;
        int attempt = 1;

        try {
            while (attempt <= retryCount) {
                if (SessionConfig.getInstance().isEnabled()) {
                    return failedResponse(url);
                }

                Logger2.debug(
                        NPStringFog.decode(""),
                        String.format(
                                NPStringFog.decode(""),
                                attempt,
                                retryCount,
                                defaultMethod.equalsIgnoreCase(method)
                                        ? defaultMethod
                                        : NPStringFog.decode(""),
                                url));

                HttpResponse2 response = doRequest(request);

                // Only an exact 200 counts as success; any other 2xx is handled below as final and
                // returned as it is.
                if (response != null && response.getStatusCode() == 200) {
                    long duration = System.currentTimeMillis() - startTime;
                    Logger2.debug(
                            NPStringFog.decode(""),
                            String.format(NPStringFog.decode(""), attempt, duration));
                    return response;
                }

                if (SessionConfig.getInstance().isEnabled()) {
                    return failedResponse(url);
                }

                // A retry is only considered while attempts remain, so on the third attempt
                // shouldRetry stays false and that response is returned.
                boolean shouldRetry = false;

                if (attempt < retryCount) {
                    if (response != null) {
                        int statusCode = response.getStatusCode();

                        // Other 2xx, 3xx and 4xx codes are final; codes below 200 that are not
                        // negative, and codes of 600 and up, match no branch and are also final.
                        if (statusCode >= 200 && statusCode < 300) {
                            shouldRetry = false;
                        } else if (statusCode >= 300 && statusCode < 400) {
                            shouldRetry = false;
                        } else if (statusCode >= 400 && statusCode < 500) {
                            shouldRetry = false;
                        } else if (statusCode >= 500 && statusCode < 600) {
                            // A 5xx is retried only after the first attempt, since attempt must be
                            // below 2, and 504 never is, so a 5xx gets at most one retry.
                            if (statusCode == 504) {
                                shouldRetry = false;
                            } else if (attempt < 2) {
                                shouldRetry = true;
                            } else {
                                shouldRetry = false;
                            }
                        } else if (statusCode < 0) {
                            // Failures whose message matches one of these markers are final
                            String responseMessage = response.getMessage();
                            if (responseMessage != null) {
                                String lowerMessage = responseMessage.toLowerCase();
                                // Because && binds tighter than ||, the attempt > 1 condition
                                // applies only to the last marker: the first four markers make a
                                // failure final on any attempt, the fifth only from the second
                                // attempt on.
                                if (lowerMessage.contains(NPStringFog.decode(""))
                                        || lowerMessage.contains(NPStringFog.decode(""))
                                        || lowerMessage.contains(NPStringFog.decode(""))
                                        || lowerMessage.contains(NPStringFog.decode(""))
                                        || lowerMessage.contains(NPStringFog.decode(""))
                                                && attempt > 1) {
                                    shouldRetry = false;
                                } else {
                                    shouldRetry = true;
                                }
                            } else {
                                // A negative status with no message, like a null response, is
                                // always retried while attempts remain.
                                shouldRetry = true;
                            }
                        }
                    } else {
                        shouldRetry = true;
                    }
                }

                if (shouldRetry) {
                    if (attempt < retryCount) {
                        // Backoff doubles per attempt: attempt 1 waits 1000 ms and attempt 2 waits
                        // 2000 ms, so the 30000 ms cap is not reached with three attempts.
                        long baseDelay = (long) (1000L * Math.pow(2.0, attempt - 1));
                        long maxDelay = 30000L;
                        long delay = Math.min(baseDelay, maxDelay);

                        // Jitter is delay times 0.1 times a value in [-0.5, 0.5), so attempt 1
                        // sleeps between 950 and 1050 ms; the 100 ms floor only matters for very
                        // small delays.
                        long jitter = (long) (delay * 0.1 * (Math.random() - 0.5));
                        long finalDelay = delay + jitter;
                        long minDelay = 100L;
                        finalDelay = Math.max(finalDelay, minDelay);

                        String errorMessage = response.getMessage();
                        String retryReason =
                                (errorMessage != null) ? NPStringFog.decode("") + errorMessage : "";

                        Logger2.debug(
                                NPStringFog.decode(""),
                                String.format(NPStringFog.decode(""), finalDelay, retryReason));

                        // An interrupt restores the thread's flag and the loop goes on to the next
                        // attempt without waiting out the rest of the delay.
                        try {
                            Thread.sleep(finalDelay);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }

                    attempt++;
                } else {
                    int statusCode = response.getStatusCode();
                    String errorMessage = response.getMessage();

                    // When the message carries the prefix it is split into at most three pieces,
                    // and the third piece, after a replacement, becomes the logged text; the
                    // returned response keeps its original message.
                    if (hasErrorPrefix(errorMessage)) {
                        String[] parts = null;
                        if (hasErrorPrefix(errorMessage)) {
                            parts = errorMessage.split(NPStringFog.decode(""), 3);
                            if (parts.length >= 3) {
                                parts = new String[] {parts[1],
                                        parts[2].replace(NPStringFog.decode(""), NPStringFog.decode(""))};
                            } else {
                                parts = null;
                            }
                        }
                        if (parts != null && parts.length >= 2) {
                            errorMessage = parts[1];
                        }
                    }

                    Logger2.warnMessage(
                            NPStringFog.decode(""),
                            String.format(
                                    NPStringFog.decode(""),
                                    attempt,
                                    statusCode,
                                    errorMessage));
                    return response;
                }
            }

            long totalDuration = System.currentTimeMillis() - startTime;
            Logger2.warnMessage(
                    NPStringFog.decode(""), String.format(NPStringFog.decode(""), totalDuration));

            HttpResponse2 errorResponse = new HttpResponse2(url);
            errorResponse.setStatusCode(-1);
            errorResponse.setMessage(NPStringFog.decode(""));
            return errorResponse;
        } finally {
            // Clearing the tag in finally means a Network bound to this request is used only for
            // this send, whichever path returns.
            request.setTag(null);
        }
    }

    // 执行实际的HTTP请求
    private static HttpResponse2 doRequest(HttpRequest2 request) {
        // Charset used to turn the response body into the response message.
        String charset = NPStringFog.decode("");
        String logTag = NPStringFog.decode("");
        String url = request.getUrl();
        String method = (request.getMethod() != null) ? request.getMethod() : NPStringFog.decode("");
        byte[] body = request.getBody();
        Map<String, String> headers = request.getHeaders();

        HttpURLConnection conn = null;
        OutputStream os = null;
        int statusCode = -1;

        try {
            Object tag = request.getTag();

            // A non-null tag must be an android.net.Network, and opening through it binds the
            // connection to that network; a tag of any other type fails the cast, which the catch
            // below turns into an error response.
            if (tag != null) {
                Network network = (Network) tag;
                conn = (HttpURLConnection) network.openConnection(new URL(url));
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
            }

            conn.setRequestMethod(method);

            // Negative timeouts mean unset and become 30 seconds; zero is passed through, which
            // HttpURLConnection treats as no timeout.
            int connectTimeout =
                    (request.getConnectTimeout() >= 0) ? request.getConnectTimeout() : 30000;
            conn.setConnectTimeout(connectTimeout);

            int readTimeout = (request.getReadTimeout() >= 0) ? request.getReadTimeout() : 30000;
            conn.setReadTimeout(readTimeout);

            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(request.isFollowRedirects());

            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Header entries with a null key or a null value are skipped instead of being
                    // sent.
                    if (key != null && value != null) {
                        conn.setRequestProperty(key, value);
                    }
                }
            }

            // TLS settings are applied only to https connections; plain http ignores the trust
            // manager and hostname verifier.
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;

                X509TrustManager trustManager = request.getTrustManager();
                HostnameVerifier hostnameVerifier = request.getHostnameVerifier();

                try {
                    // A request-supplied trust manager gets its own SSLContext built with that
                    // manager and the per-thread SecureRandom; without one the connection keeps
                    // its default socket factory.
                    if (trustManager != null) {
                        SSLContext sslContext = SSLContext.getInstance(NPStringFog.decode(""));
                        TrustManager[] trustManagers = new TrustManager[] {trustManager};

                        WeakReference<SecureRandom> secureRandomWeakRef = secureRandomRef.get();
                        SecureRandom secureRandom =
                                (secureRandomWeakRef != null) ? secureRandomWeakRef.get() : null;
                        if (secureRandom == null) {
                            secureRandom = new SecureRandom();
                            secureRandomRef.set(new WeakReference<>(secureRandom));
                        }

                        sslContext.init(null, trustManagers, secureRandom);

                        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                        httpsConn.setSSLSocketFactory(socketFactory);
                    }

                    if (hostnameVerifier != null) {
                        httpsConn.setHostnameVerifier(hostnameVerifier);
                    } else {
                        // With no verifier on the request, a HostVerifier built from the
                        // connection's own host is installed.
                        httpsConn.setHostnameVerifier(new HostVerifier(httpsConn.getURL().getHost()));
                    }
                } catch (Throwable sslError) {
                    Logger2.warnMessage(
                            logTag,
                            NPStringFog.decode("") + sslError.getMessage());
                }
            }

            // The output stream is opened only for a non-empty body, so a null or empty body sends
            // no request body.
            if (body != null && body.length > 0) {
                conn.setDoOutput(true);
                try {
                    os = conn.getOutputStream();
                    os.write(body);
                    os.flush();
                } finally {
                    GzipHelper.closeQuietly(os);
                }
            }

            // getResponseCode sends the request; storing the code lets the catch block know a
            // status was already received.
            statusCode = conn.getResponseCode();

            HttpResponse2 response = new HttpResponse2(url);
            response.setStatusCode(statusCode);

            Map<String, List<String>> headerFields = conn.getHeaderFields();
            if (headerFields != null) {
                for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                    // HttpURLConnection lists the status line under a null key, and that entry is
                    // skipped.
                    if (entry.getKey() != null) {
                        String key = entry.getKey();
                        List<String> values = entry.getValue();
                        String value;

                        // Several values for one header are joined into one string with a
                        // separator, such as two Set-Cookie values becoming one entry; 25
                        // characters per value is only a capacity hint.
                        if (values == null || values.isEmpty()) {
                            value = "";
                        } else if (values.size() == 1) {
                            value = values.get(0);
                        } else {
                            StringBuilder sb = new StringBuilder(values.size() * 25);
                            for (int i = 0; i < values.size(); i++) {
                                if (i > 0) {
                                    sb.append(NPStringFog.decode(""));
                                }
                                sb.append(values.get(i));
                            }
                            value = sb.toString();
                        }

                        response.putHeader(key, value);
                    }
                }
            }

            // Bodies are capped at 10 MiB, that is 10485760 bytes.
            long maxRespSize = 10485760L;
            byte[] responseBody = readResponseBody(conn, statusCode, maxRespSize);

            // A null body from an overflow or read error becomes empty, so the response keeps its
            // real status with an empty body and message.
            if (responseBody == null) {
                responseBody = new byte[0];
            }
            response.setBody(responseBody);

            String message =
                    (responseBody.length > 0) ? new String(responseBody, charset) : "";
            response.setMessage(message);

            return response;
        } catch (Throwable e) {
            Logger2.warnMessage(
                    logTag, NPStringFog.decode("") + e.getMessage());

            HttpResponse2 errorResponse = new HttpResponse2(url);
            // If the failure came before a status was read, one more attempt is made to get it
            // without throwing.
            if (statusCode == -1) {
                statusCode = getResponseCodeSafely(conn);
            }

            // A size overflow goes straight to fillError, skipping the second body read below.
            if (e instanceof SizeLimitException) {
                fillError(errorResponse, e);
                return errorResponse;
            }

            long maxRespSize = 10485760L;
            try {
                if (conn != null) {
                    // A body the server did send, such as an error page, takes precedence over the
                    // exception text, and the response then carries whatever status was found,
                    // possibly -1.
                    byte[] responseBody = readResponseBody(conn, statusCode, maxRespSize);
                    if (responseBody != null && responseBody.length > 0) {
                        errorResponse.setStatusCode(statusCode);
                        errorResponse.setBody(responseBody);
                        errorResponse.setMessage(new String(responseBody, charset));
                        return errorResponse;
                    }
                }
            } catch (Throwable ignored2) {
            }

            // With no readable body the response gets status -1 and the describeError text as both
            // body and message.
            fillError(errorResponse, e);
            return errorResponse;
        } finally {
            // The connection is disconnected on every path, after any body has been read.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
