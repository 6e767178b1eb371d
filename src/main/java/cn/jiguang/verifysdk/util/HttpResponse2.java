/*
 * Mutable result holder filled by HttpClient: a status or error code that starts at -1, a body
 * text, and a map of extra header values keyed by name.
 */
package cn.jiguang.verifysdk.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse2 {
    private int code;
    private String body;
    private String url;

    private int attempts;
    private boolean success;
    private boolean finished;
    private Map<String, Object> extras;

    public String getBody() {
        return body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * extras is created in the constructor and never reassigned, so every value, null included, is
     * stored.
     */
    public void addExtra(String key, String value) {
        if (this.extras != null){
            this.extras.put(key, value);
        }
    }

    public HttpResponse2(String url) {
        this.code = -1;
        this.url = url;
        this.attempts = 0;
        this.success = false;
        this.finished = false;
        this.extras = new HashMap<>();
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Includes only the body and the code, not the URL or the extras.
     */
    public String toString() {
        return NPStringFog.decode("") + this.body + NPStringFog.decode("") + this.code + '}';
    }
}
