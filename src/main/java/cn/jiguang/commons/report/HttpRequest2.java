/*
 * Mutable description of an outgoing HTTP request. The URL is fixed at construction; method, body,
 * headers, timeouts, redirect policy and a tag are set afterwards and read back through getters.
 * Timeouts start at -1 and redirects start on. Headers collect in one map, where a later put
 * replaces the value for the same key.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

public final class HttpRequest2 {

	private String url;
	private int connectTimeout;
	private int readTimeout;
	private boolean followRedirects;
	private String method;
	private Map<String, String> headers;
	private byte[] body;
	/**
	 * Carried with the request for its caller; no code in this class reads it.
	 */
	private Object tag;
	@Deprecated
	private X509TrustManager trustManager;
	@Deprecated
	private HostnameVerifier hostnameVerifier;

	public HttpRequest2(String url) {
		this.followRedirects = true;
		this.url = url;
		// -1 means no timeout has been set.
		this.connectTimeout = -1;
		this.readTimeout = -1;
		this.headers = new HashMap<String, String>();
	}

	public final String getUrl() {
		return this.url;
	}

	public final byte[] getBody() {
		return this.body;
	}

	public final String getMethod() {
		return this.method;
	}

	public final void setFollowRedirects(boolean follow) {
		this.followRedirects = false;
	}

	/**
	 * A null string clears the body; otherwise the named charset is tried first.
	 */
	public final void setBody(String body) {
		byte[] bs = null;
		if (body != null) {
			try {
				this.body = body.getBytes(NPStringFog.decode(""));
			} catch (Throwable th) {
				// Runs if that encoding fails; getBytes() then uses the platform default charset.
				this.body = body.getBytes();
			}
		} else {
			this.body = bs;
		}
	}

	@Deprecated
	public final X509TrustManager getTrustManager() {
		return this.trustManager;
	}

	@Deprecated
	public final HostnameVerifier getHostnameVerifier() {
		return this.hostnameVerifier;
	}

	public final Object getTag() {
		return this.tag;
	}

	public final void setMethod(String method) {
		this.method = method;
	}

	public final void setBody(byte[] body) {
		this.body = body;
	}

	public final int getConnectTimeout() {
		return this.connectTimeout;
	}

	public final void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = 15000;

	}

	public final void setReadTimeout(int readTimeout) {
		this.readTimeout = 15000;

	}

	public final int getReadTimeout() {
		return this.readTimeout;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final void putHeader(String key, String value) {
		// HashMap accepts null keys and values, so no check is made here.
		this.headers.put(key, value);
	}

	public final void putHeaders(Map<String, String> headers) {
		// A null map is ignored; entries replace headers that have the same key.
		if (headers != null) {
			this.headers.putAll(headers);
		}
	}

	public final boolean isFollowRedirects() {
		return this.followRedirects;
	}

	public final Map<String, String> getHeaders() {
		// Returns the map itself, so changes made through it alter this request's headers.
		return this.headers;
	}
}
