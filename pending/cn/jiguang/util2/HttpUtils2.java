/*
 * HTTP helpers that check JCoreReflector.isSwitchOn before each network call, then report byte
 * counts through JCoreReflector.reportEvent. postRequest sends a string body with extra headers
 * and returns the response text only for status 200. downloadFile reads at most 10 MB and writes
 * the body to a local path. Both catch every Throwable and return null, so callers see null for a
 * disabled switch, a non-200 status, an oversized body or any error. readStreamLimited is the
 * shared reader and closes the stream it is given.
 */
package cn.jiguang.util2;

import android.content.Context;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.jiguang.logger.Logger2;

public class HttpUtils2 {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(NPStringFog.decode(""), Locale.ENGLISH);

    /**
     * 写入字节到文件
     */
    private static File writeBytesToFile(String filePath, byte[] data) throws IOException {
        // Any existing file is deleted and recreated so the result holds exactly data; an
        // IOException propagates to the caller.
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(data);
            output.flush();
        }
        return file;
    }

    /**
     * 发送请求并读取响应
     */
    public static String postRequest(Context context, String urlStr, int timeout, String data) {
        String tag = NPStringFog.decode("");
        try {
            // Checked before any connection is opened, so a disabled switch causes no network
            // traffic and no reportEvent call.
            boolean isOn = JCoreReflector.isSwitchOn(context);
            Logger2.warn(tag, NPStringFog.decode("") + isOn);
            if (!isOn) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return null;
            }

            HttpURLConnection conn = openConnection2(urlStr);
            conn.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
            // Must run before the body is written, because request properties cannot be changed
            // once the output stream is opened.
            addSizeHeader(conn, context);
            // The same value, in milliseconds, bounds both connecting and each read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(NPStringFog.decode(""));
            // setDoOutput lets getOutputStream below succeed and send the body.
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Uses the platform default charset; the reported upload size is payload.length in
            // bytes, not data.length().
            byte[] payload = data.getBytes();
            conn.getOutputStream().write(payload);

            // getResponseCode completes the request. For status 400 and above, getInputStream
            // throws, so reportEvent is skipped and the catch returns null.
            int statusCode = conn.getResponseCode();
            byte[] responseBytes = HttpUtils2.readAllBytes(conn.getInputStream());
            JCoreReflector.reportEvent(context, urlStr, payload.length, responseBytes == null ? 0 : responseBytes.length);

            Logger2.warn(tag, NPStringFog.decode("") + urlStr + NPStringFog.decode("") + statusCode);
            if (HttpURLConnection.HTTP_OK == statusCode) {
                if (null != responseBytes) {
                    // A 200 with a null body, which readStreamLimited returns on a read failure,
                    // falls through to null.
                    return new String(responseBytes, NPStringFog.decode(""));
                }
            }
        } catch (Throwable t) {
            Logger2.warnWithThrowable(tag, NPStringFog.decode("") + urlStr + NPStringFog.decode(""), t);
        }
        return null;
    }

    public static HttpURLConnection openConnection2(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * 添加请求头
     */
    private static void addSizeHeader(HttpURLConnection conn, Context context) {
        // The header is added only when the cached id is positive; zero, a negative id or any
        // failure leaves the request without it.
        if (conn == null) {
            return;
        }
        try {
            long cachedId = JCoreReflector.getCachedId(context);
            if (cachedId > 0) {
                // Sends the id's decimal digits Base64-encoded, so for id 12345 the bytes of
                // "12345" are encoded. NO_WRAP keeps line breaks out of the header value.
                String sizeStr = android.util.Base64.encodeToString(String.valueOf(cachedId).getBytes(NPStringFog.decode("")), android.util.Base64.NO_WRAP);
                if (!TextUtils.isEmpty(sizeStr)) {
                    conn.setRequestProperty(NPStringFog.decode(""), sizeStr);
                }
            }
        } catch (Throwable t) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
        }
    }

    /**
     * 读取所有字节
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // A limit of -1 disables the size check, so the whole stream is buffered in memory.
        return readStreamLimited(inputStream, -1);
    }

    /**
     * 读取流（限制大小）
     */
    public static byte[] readStreamLimited(InputStream input, long maxSize) throws IOException {
        ByteArrayOutputStream output = null;
        String tag = NPStringFog.decode("");
        try {
            output = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            long totalSize = 0L;
            int len;
            while ((len = input.read(buffer)) != -1) {
                totalSize += len;
                // The limit is checked after counting a chunk but before writing it, and only a
                // positive maxSize enables it. With maxSize 2048 and full 1024-byte reads, the
                // third read makes totalSize 3072 and returns null.
                if (maxSize > 0 && totalSize > maxSize) {
                    Logger2.warn(tag, NPStringFog.decode("") + maxSize);
                    return null;
                }
                output.write(buffer, 0, len);
            }
            output.flush();
            return output.toByteArray();
        } catch (Throwable t) {
            // Read errors return null instead of propagating, but an IOException from close in the
            // finally block can still reach the caller.
            Logger2.verbose(tag, NPStringFog.decode("") + t.getMessage());
            return null;
        } finally {
            // The stream passed in is closed on every exit, so callers must not reuse it.
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * 下载文件
     */
    public static File downloadFile(Context context, String urlStr, int timeout, String outputPath) {
        String tag = NPStringFog.decode("");
        try {
            boolean isOn = JCoreReflector.isSwitchOn(context);
            Logger2.warn(tag, NPStringFog.decode("") + isOn);
            if (!isOn) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return null;
            }

            // No request method is set, so HttpURLConnection uses its default GET.
            HttpURLConnection conn = openConnection2(urlStr);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            int statusCode = conn.getResponseCode();

            // This cap is passed as maxSize, so a body over 10,485,760 bytes yields null rather
            // than a partial file.
            int maxSize = 10 * 1024 * 1024; // 10MB
            byte[] responseBytes = readStreamLimited(conn.getInputStream(), maxSize);
            // The upload size is reported as 0 because nothing is sent. The response length is 0
            // when the limit was exceeded or the read failed.
            JCoreReflector.reportEvent(context, urlStr, 0L, responseBytes == null ? 0 : responseBytes.length);

            Logger2.warn(tag, NPStringFog.decode("") + urlStr + NPStringFog.decode("") + statusCode);
            if (HttpURLConnection.HTTP_OK == statusCode) {
                // Non-200 statuses return null without writing. A null responseBytes after an
                // oversized body fails inside writeBytesToFile, and the catch below returns null.
                return writeBytesToFile(outputPath, responseBytes);
            }
        } catch (Throwable t) {
            Logger2.warnWithThrowable(tag, NPStringFog.decode("") + urlStr + NPStringFog.decode("") + t.getMessage(), t);
        }
        return null;
    }


}
