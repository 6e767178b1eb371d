package app.api;

import app.cache.ConnectionResult;

/** Told when a client could not connect to the service. */
public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
