package app.api;

import app.cache.Feature;

/** A call needs a feature that the service doesn't offer. */
public final class UnsupportedCallException extends UnsupportedOperationException {
    public final Feature feature;

    public UnsupportedCallException(Feature feature) {
        super("Missing " + feature);
        this.feature = feature;
    }
}
