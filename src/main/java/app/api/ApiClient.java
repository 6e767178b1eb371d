package app.api;

import com.google.android.gms.common.internal.a_2;

/** A client of one of the service's APIs, as the connection manager drives it. */
public interface ApiClient {
    void connect(a_2.ProgressCallbacks callbacks);

    void disconnect(String reason);

    boolean isConnected();

    boolean requiresSignIn();
}
