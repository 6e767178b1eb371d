package app.signin;

import app.cache.ConnectionResult;

/**
 * A callback of two roles, each implementer taking its own: handing an event to a listener ({@link #onComplete}),
 * and a connection's failure to connect, with its cause ({@link #onResult}).
 */
public interface ResultCallback {
    default void onComplete(Object listener) {
    }

    default void onResult(ConnectionResult result, Exception cause) {
    }
}
