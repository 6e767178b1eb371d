package app.signin;

import app.cache.Feature;
import app.request.RequestBuilder;

/** A call built by a {@link RequestBuilder}: its remote call, the features it needs, whether to wait for them. */
public final class ApiCall {
    public final RequestBuilder registration;
    public final Feature[] features;
    public final boolean autoResolve;
    public final int requestCode;

    public ApiCall(RequestBuilder registration, Feature[] features, boolean autoResolve, int requestCode) {
        this.registration = registration;
        this.features = features;
        this.autoResolve = autoResolve;
        this.requestCode = requestCode;
    }
}
