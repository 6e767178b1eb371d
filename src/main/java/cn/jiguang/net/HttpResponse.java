package cn.jiguang.net;

/**
 * The answer to an {@link HttpRequest}: [statusCode] is 0 when the exchange completed and -1 when it failed;
 * [responseCode] is the server's HTTP code, or {@link HttpUtils#CODE_CONNECT_FAILED} when no connection was made.
 */
public class HttpResponse {
    private final String url;
    private int statusCode = -1;
    private int responseCode;
    private String responseBody;

    public HttpResponse(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
