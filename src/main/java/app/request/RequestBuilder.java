package app.request;

import app.cache.Feature;
import app.signin.ApiCall;

/** Builds a call: its remote call (callback), the features it needs, whether it waits for them (required). */
public final class RequestBuilder {
    public Object callback;
    public Feature[] features;
    public boolean required = true;
    public int requestCode;

    public ApiCall build() {
        if (callback == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return new ApiCall(this, features, features != null && required, requestCode);
    }
}
