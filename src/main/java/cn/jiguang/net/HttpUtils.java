/*
 * Posts an HttpRequest and reports the outcome as an HttpResponse. exchange opens one POST
 * connection, applies the request's timeouts, flags and headers, writes the body, reads the code
 * and any body it is told to read, and disconnects whenever a connection was opened. Any throwable
 * on that path, from a malformed URL to a read timeout, becomes status -1 with code
 * CODE_CONNECT_FAILED and the throwable's message as the body. httpPost runs one exchange and,
 * only for an https URL with the retry flag set, one more over http when the first did not
 * complete.
 */
package cn.jiguang.net;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** Sends the core SDK's {@link HttpRequest}s over HttpURLConnection. */
public final class HttpUtils {
    /** The response code given when no connection could be made (the senders try again on it). */
    public static final int CODE_CONNECT_FAILED = 3005;

    private HttpUtils() {
    }

    public static HttpResponse httpPost(Context context, HttpRequest request) {
        HttpResponse response = exchange(request, request.getUrl());
        String url = request.getUrl();
        if (response.getStatusCode() != 0 && request.isNeedRetryIfHttpsFailed() && url != null && url.startsWith("https://")) {
            response = exchange(request, "http://" + url.substring("https://".length()));
        }
        return response;
    }

    private static HttpResponse exchange(HttpRequest request, String url) {
        HttpResponse response = new HttpResponse(url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setDoInput(request.isDoInPut());
            connection.setDoOutput(request.isDoOutPut());
            connection.setUseCaches(request.isUseCaches());
            for (Map.Entry<String, String> header : request.getRequestProperties().entrySet()) {
                // Headers with a null or empty key or a null value are skipped.
                if (header.getKey() != null && !header.getKey().isEmpty() && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getParas();
            if (body != null && request.isDoOutPut()) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            response.setResponseCode(code);
            // Codes of 400 or more read the error stream only when needErrorInput is set; lower
            // codes read the normal stream only when haveRspData is set. Example: a 404 without
            // needErrorInput leaves the body null but still ends with status 0.
            InputStream in = code >= 400 ? (request.isNeedErrorInput() ? connection.getErrorStream() : null)
                    : (request.isHaveRspData() ? connection.getInputStream() : null);
            if (in != null) {
                // equalsIgnoreCase makes "GZIP" match as well; a null encoding never matches.
                if (request.isRspDatazip() && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                response.setResponseBody(readAll(in));
            }
            response.setStatusCode(0);
        } catch (Throwable th) {
            Log.w("HttpUtils", "request to " + url + " failed: " + th);
            response.setStatusCode(-1);
            response.setResponseCode(CODE_CONNECT_FAILED);
            // String.valueOf turns a missing message into the text "null".
            response.setResponseBody(String.valueOf(th.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the server declared.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
