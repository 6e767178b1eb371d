package app.client;

import app.cache.Feature;

/** An API that needs optional features of the service. */
public interface ResponseInfo {
    Feature[] getOptionalFeatures();
}
