package app.bindings;

import android.util.SparseIntArray;

import app.cache.ServiceErrorHandler;

/** Availability results by service version, checked with the error handler. */
public final class AvailabilityCache {
    public final SparseIntArray cache = new SparseIntArray();
    public final ServiceErrorHandler errorHandler;

    public AvailabilityCache(ServiceErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
}
