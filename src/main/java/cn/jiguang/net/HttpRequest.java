/*
 * Holds what HttpUtils.httpPost reads when it posts: the URL, the body bytes, headers in insertion
 * order, timeouts in milliseconds, and flags for writing output, reading the normal or error body,
 * gzip decoding and retrying over http. It is built with setters and passed whole. Nothing here
 * opens a connection, and type is not read by HttpUtils.
 */
package cn.jiguang.net;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP request of the core SDK: its URL, body ("paras"), headers and connection settings. */
public class HttpRequest {
    private final String url;
    /**
     * Null means HttpUtils writes no body.
     */
    private byte[] paras;
    private String type;
    /**
     * Setting a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> properties = new LinkedHashMap<>();
    /**
     * 30000 ms, i.e. 30 seconds, is the default for both timeouts.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private boolean doInPut = true;
    private boolean doOutPut = true;
    private boolean useCaches;
    /**
     * When false, the body of a code below 400 is not read.
     */
    private boolean haveRspData = true;
    /**
     * Gzip decoding needs both this flag and a gzip Content-Encoding from the server.
     */
    private boolean rspDatazip;
    /**
     * When set, a code of 400 or more has its error body read.
     */
    private boolean needErrorInput;
    /**
     * Allows one retry of an https URL over http after a failed exchange.
     */
    private boolean needRetryIfHttpsFailed;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getParas() {
        return paras;
    }

    public void setBody(byte[] body) {
        this.paras = body;
    }

    public void setBody(String body) {
        // Null clears the body; text is encoded as UTF-8, so "é" takes two bytes.
        this.paras = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    /** What the request carries (the report types), for the traffic stats. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRequestProperty(String key, String value) {
        properties.put(key, value);
    }

    public Map<String, String> getRequestProperties() {
        // Returns the live map, so entries put through it reach the request.
        return properties;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isDoInPut() {
        return doInPut;
    }

    public void setDoInPut(boolean doInPut) {
        this.doInPut = doInPut;
    }

    public boolean isDoOutPut() {
        return doOutPut;
    }

    public void setDoOutPut(boolean doOutPut) {
        this.doOutPut = doOutPut;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    public boolean isHaveRspData() {
        return haveRspData;
    }

    public void setHaveRspData(boolean haveRspData) {
        this.haveRspData = haveRspData;
    }

    public boolean isRspDatazip() {
        return rspDatazip;
    }

    public void setRspDatazip(boolean rspDatazip) {
        this.rspDatazip = rspDatazip;
    }

    public boolean isNeedErrorInput() {
        return needErrorInput;
    }

    public void setNeedErrorInput(boolean needErrorInput) {
        this.needErrorInput = needErrorInput;
    }

    public boolean isNeedRetryIfHttpsFailed() {
        return needRetryIfHttpsFailed;
    }

    public void setNeedRetryIfHttpsFailed(boolean needRetryIfHttpsFailed) {
        this.needRetryIfHttpsFailed = needRetryIfHttpsFailed;
    }
}
