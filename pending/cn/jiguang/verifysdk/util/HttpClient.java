/*
 * Performs blocking HTTP GET and POST requests described by a RequestConfig and reports the
 * outcome in an HttpResponse2 instead of throwing. Transport failures become code 3004 (bad URL),
 * 3001 (timeout), 3003 (unknown host) or 2998 (other I/O), and doPost maps any other throwable to
 * -1. Both methods open the connection on the config's Network when one is set, copy headers and
 * non-negative timeouts through applyConfig, read the whole body line by line, and close the
 * reader and disconnect in finally. For HTTPS posts, doPost first calls initSslContext, which
 * fills the static sslContext and trustManager fields, then installs a per-connection socket
 * factory that checks server chains against the platform trust store.
 */
package cn.jiguang.verifysdk.util;

import android.net.Network;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClient {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(NPStringFog.decode(""), Locale.ENGLISH);
    /**
     * Written by initSslContext on every HTTPS post; doPost uses these two fields only as a
     * non-null gate before it builds its own per-connection context.
     */
    public static SSLContext sslContext;
    public static TrustManager trustManager;

    /**
     * Returns null for a null config, otherwise a filled response. A non-2xx status such as 404
     * makes getInputStream throw an IOException, so it is reported as 2998, not 404.
     */
    public static HttpResponse2 doGet(RequestConfig config) {
        if (config == null) {
            return null;
        } else {
            HttpResponse2 result = new HttpResponse2(config.getUrl());
            HttpURLConnection conn = null;
            BufferedReader in = null;
            String TAG = NPStringFog.decode("");
            String errorMsg =  NPStringFog.decode("");
            // The inner catch-and-rethrow blocks pass exceptions unchanged to the outer handlers
            // below.
            try {
                URL url = null;
                try {
                    url = new URL(config.getUrl());
                } catch (MalformedURLException e) {
                    throw e;
                }
                try {
                    Network network = config.getNetwork();
                    conn = network != null ? (HttpURLConnection) network.openConnection(url) : (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    throw e;
                }
                try {
                    // Headers and timeouts must be applied before getInputStream opens the
                    // connection, since they cannot be changed afterwards.
                    applyConfig(config, conn);
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                } catch (IOException e) {
                    throw e;
                }
                try {
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = in.readLine()) != null) {
                        // The decoded separator is appended after every line, the last one
                        // included, in place of the original line terminators.
                        sb.append(line).append(NPStringFog.decode(""));
                    }
                    result.setBody(sb.toString());
                    // Runs only after the whole body is read; it copies the status code and two
                    // header values into extras.
                    readResponseInfo(conn, result);
                } catch (IOException e) {
                    throw e;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result.setCode(3004);
                result.setBody(NPStringFog.decode(""));
            } catch (IOException e) {
                VerifyLog.trace(TAG, errorMsg + e);
                // The generic 2998 result is set first and then overridden for the two specific
                // subclasses; any other IOException keeps 2998.
                result.setCode(2998);
                result.setBody(NPStringFog.decode(""));
                if (e instanceof SocketTimeoutException) {
                    result.setCode( 3001);
                    result.setBody(NPStringFog.decode(""));
                } else if (e instanceof UnknownHostException) {
                    result.setCode(3003);
                    result.setBody(NPStringFog.decode(""));
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        VerifyLog.trace(TAG, errorMsg + e);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }
    }

    /**
     * Returns null for a null config. The listener gets onStart just before the body is written
     * and onFinish after the reply is fully read; an exception in between skips onFinish.
     */
    public static HttpResponse2 doPost(RequestConfig config, String body, RequestListener listener) {
        if (config == null) {
            return null;
        } else {
            HttpResponse2 result = new HttpResponse2(config.getUrl());
            URL url = null;
            HttpURLConnection conn = null;
            BufferedReader in = null;
            String TAG = NPStringFog.decode("");
            String errorMsg = NPStringFog.decode("");
            String charset = NPStringFog.decode("");
            try {
                try {
                    url = new URL(config.getUrl());
                } catch (MalformedURLException e) {
                    throw e;
                }
                try {
                    Network network = config.getNetwork();
                    conn = network != null ? (HttpURLConnection) network.openConnection(url) : (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    throw e;
                }
                try {
                    // Plain HTTP connections skip the custom TLS setup.
                    if (conn instanceof HttpsURLConnection) {
                        initSslContext();
                        if (sslContext != null && trustManager != null) {
                            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                            // A null KeyStore makes the factory use the platform's default trusted
                            // CAs.
                            factory.init((KeyStore) null);
                            // Takes the first trust manager from the factory and casts it to X509.
                            final X509TrustManager systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
                            X509TrustManager tm = new X509TrustManager() {
                                @Override
                                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                                }

                                @Override
                                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                                    // A null or empty chain throws IllegalArgumentException rather
                                    // than CertificateException, before the chain is handed to the
                                    // system manager.
                                    if (chain == null) {
                                        throw new IllegalArgumentException(NPStringFog.decode(""));
                                    }
                                    if (chain.length <= 0) {
                                        throw new IllegalArgumentException(NPStringFog.decode(""));
                                    }
                                    if (authType == null) {
                                        throw new CertificateException(NPStringFog.decode(""));
                                    }
                                    // Validate the chain against the platform's trusted CAs
                                    systemTrustManager.checkServerTrusted(chain, authType);
                                }

                                @Override
                                public X509Certificate[] getAcceptedIssuers() {
                                    return new X509Certificate[0];
                                }
                            };
                            SSLContext ctx = SSLContext.getInstance(NPStringFog.decode(""));
                            // The new context trusts only through tm; null key managers means no
                            // client certificate is presented.
                            ctx.init(null, new TrustManager[]{tm}, new SecureRandom());
                            // If setting the factory fails, the error is only printed and the
                            // request goes on with the connection's existing factory.
                            try {
                                ((HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameMatcher(conn.getURL().getHost()));
                        }
                    }
                    // These two properties are set before applyConfig, so a config header with the
                    // same key replaces them.
                    conn.setRequestProperty(NPStringFog.decode(""), charset);
                    conn.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
                    applyConfig(config, conn);
                    conn.setRequestMethod(NPStringFog.decode(""));
                    conn.setDoOutput(true);
                    // onStart fires after the connection setup, just before the body is written.
                    if (listener != null) {
                        listener.onStart();
                    }
                    // Bytes use the platform default charset; a null body throws a
                    // NullPointerException, which the Throwable handler turns into -1.
                    conn.getOutputStream().write(body.getBytes());
                    int responseCode = conn.getResponseCode();
                    // Only a status of exactly 200 reads the input stream; every other status is
                    // read from the error stream with the same charset.
                    if (responseCode == 200) {
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
                    } else {
                        in = new BufferedReader(new InputStreamReader(conn.getErrorStream(), charset));
                    }
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = in.readLine()) != null) {
                        sb.append(line).append(NPStringFog.decode(""));
                    }
                    if (listener != null) {
                        listener.onFinish();
                    }
                    result.setBody(sb.toString());
                    // getResponseCode returns the cached status here, so the reply is not read a
                    // second time.
                    result.setCode(conn.getResponseCode());
                } catch (IOException e) {
                    throw e;
                }
                // Header extras are recorded only when the exchange above finished without an
                // exception.
                result.addExtra(NPStringFog.decode(""), conn.getHeaderField(NPStringFog.decode("")));
                result.addExtra(NPStringFog.decode(""), conn.getHeaderField(NPStringFog.decode("")));
            } catch (MalformedURLException e) {
                result.setCode(3004);
                result.setBody(NPStringFog.decode(""));
            } catch (IOException e) {
                VerifyLog.trace(TAG, errorMsg + e);
                result.setCode(2998);
                result.setBody(NPStringFog.decode(""));
                if (e instanceof SocketTimeoutException) {
                    result.setCode(3001);
                    result.setBody(NPStringFog.decode(""));
                } else if (e instanceof UnknownHostException) {
                    result.setCode(3003);
                    result.setBody(NPStringFog.decode(""));
                }
            } catch (Throwable t) {
                result.setCode(-1);
                result.setBody(NPStringFog.decode(""));
                VerifyLog.debug(TAG, NPStringFog.decode("") + t.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ioException) {
                        VerifyLog.trace(TAG, errorMsg + ioException);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }
    }

    /**
     * Each call makes a new CustomTrustManager and context. trustManager is replaced before
     * getInstance runs, so if getInstance or init throws, the error is only logged and sslContext
     * keeps its earlier value, null at first.
     */
    public static void initSslContext() {
        String TAG = NPStringFog.decode("");
        String errorMsg = NPStringFog.decode("");
        try {
            trustManager = new CustomTrustManager();
            TrustManager[] tms = new TrustManager[]{trustManager};
            sslContext = SSLContext.getInstance(NPStringFog.decode(""));
            sslContext.init(null, tms, null);
        } catch (NoSuchAlgorithmException e) {
            VerifyLog.trace(TAG, errorMsg + e);
        } catch (KeyManagementException e) {
            VerifyLog.trace(TAG, errorMsg + e);
        }
    }

    /**
     * Negative timeouts, such as RequestConfig's default of -1, are skipped, so the connection
     * keeps its own defaults.
     */
    private static void applyConfig(RequestConfig config, HttpURLConnection conn) {
        if (config != null && conn != null) {
            Map<String, String> headers = config.getHeaders();
            applyHeaders(headers, conn);
            if (config.getConnectTimeout() >= 0) {
                conn.setConnectTimeout(config.getConnectTimeout());
            }

            if (config.getReadTimeout() >= 0) {
                conn.setReadTimeout(config.getReadTimeout());
            }
        }
    }

    /**
     * Calling getResponseCode here also triggers reading the response if it has not happened yet;
     * the header values may be null when absent.
     */
    private static void readResponseInfo(HttpURLConnection conn, HttpResponse2 response) throws IOException {
        if (response != null && conn != null) {
            response.setCode(conn.getResponseCode());
            String date = conn.getHeaderField(NPStringFog.decode(""));
            response.addExtra(NPStringFog.decode(""), date);
            String retryAt = conn.getHeaderField(NPStringFog.decode(""));
            response.addExtra(NPStringFog.decode(""), retryAt);
        }
    }

    /**
     * Does nothing for a null or empty map or a null connection; entries whose key
     * HashUtil.isBlank rejects are skipped, and a later put of the same key replaces an earlier
     * one.
     */
    public static void applyHeaders(Map<String, String> headers, HttpURLConnection conn) {
        if (headers != null && headers.size() != 0) {
            if (conn != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (!HashUtil.isBlank(entry.getKey())) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }


    /**
     * Callbacks around the network exchange in doPost.
     */
    public interface RequestListener {
        void onStart();

        void onFinish();
    }
}
