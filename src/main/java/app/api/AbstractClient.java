/*
 * Base for API client factories. buildClient casts the public listeners to ResultCallback and
 * defers to buildClientWithCallbacks, which subclasses override; the base version throws.
 */
package app.api;

import android.content.Context;
import android.os.Looper;

import app.signin.ResultCallback;

import model.ConnectionArgs;

/** Builds the client of one API, with public listeners or with a connection's own callbacks. */
public abstract class AbstractClient {
    public ApiClient buildClient(Context context, Looper looper, ConnectionArgs args, Object options,
            ConnectionListener callbacks, ConnectionFailedListener failureListener) {
        // The casts require listeners that also implement ResultCallback; any other listener
        // throws ClassCastException, while null passes through unchanged.
        return buildClientWithCallbacks(context, looper, args, options, (ResultCallback) callbacks,
                (ResultCallback) failureListener);
    }

    public ApiClient buildClientWithCallbacks(Context context, Looper looper, ConnectionArgs args, Object options,
            ResultCallback callbacks, ResultCallback failureListener) {
        throw new UnsupportedOperationException("buildClient must be implemented");
    }
}
