/*
 * Mutable description of one HTTP request: the URL, an optional Network to bind the connection to,
 * connect and read timeouts in milliseconds, and a header map that HttpClient copies onto the
 * connection.
 */
package cn.jiguang.verifysdk.util;

import android.net.Network;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    private String url;
    private Network network;
    /**
     * -1 from the constructor means unset; the setter rejects negatives, so once set, a timeout
     * cannot go back to unset.
     */
    private int connectTimeout;
    private int readTimeout;
    private Map<String, String> headers;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Network getNetwork() {
        return network;
    }

    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout < 0) {
            // Rejects negative values with IllegalArgumentException; 0 is accepted.
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        if (readTimeout < 0) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        this.readTimeout = readTimeout;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    /**
     * Stores the value under one fixed decoded key, so repeated calls replace the value rather
     * than add another header.
     */
    public void addHeader(String value) {
        this.headers.put(NPStringFog.decode(""), value);
    }

    /**
     * Replaces any existing value for the same key; getHeaders returns this same live map, so
     * later changes affect the next connection.
     */
    public void setHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public RequestConfig(String url) {
        this.url = url;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        // A HashMap, so headers are applied in no fixed order.
        this.headers = new HashMap();
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getUrl() {
        return this.url;
    }
}
