package app.api;

/** Told when a client's connection to the service is up, or lost for a while. */
public interface ConnectionListener {
    void onConnected();

    void onConnectionSuspended(int cause);
}
