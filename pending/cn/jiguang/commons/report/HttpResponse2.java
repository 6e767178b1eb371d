/*
 * Mutable holder for the result of an HTTP call: status code, message, headers and body are filled
 * in through setters after construction and read back through getters.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;

public final class HttpResponse2 {

	private String url;
	private int statusCode;
	private Map<String, String> headers;
	private String message;
	private byte[] body;

	public HttpResponse2() {
		// -1 marks a response whose status has not been set yet.
		this.statusCode = -1;
		this.headers = new HashMap<String, String>();
	}

	public HttpResponse2(String url) {
		this.statusCode = -1;
		this.url = url;
		this.headers = new HashMap<String, String>();
	}

	public final int getStatusCode() {
		return this.statusCode;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setBody(byte[] body) {
		this.body = body;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the map itself, not a copy, so changes made by callers appear in this response.
	 */
	public final Map<String, String> getHeaders() {
		return this.headers;
	}

	public final void putHeader(String key, String value) {
		if (this.headers != null) {
			this.headers.put(key, value);
		}
	}

	public final byte[] getBody() {
		return this.body;
	}

	@Override
	public final String toString() {
		// Appends the message, then gives the builder, the status code and a closing '}' to a
		// helper that completes the string.
		return kotlin.collections.unsigned.a_2.n(new StringBuilder(NPStringFog.decode(""))
				.append(this.message).append(NPStringFog.decode("")), this.statusCode, '}');
	}
}
