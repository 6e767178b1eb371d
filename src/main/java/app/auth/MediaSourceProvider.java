package app.auth;

import app.api.ApiClient;
import app.cache.ConnectionResult;
import app.codec2.TaskRunner;
import app.signin.ApiConnectionManager;
import app.signin.ClientKey;
import app.signin.ServiceConstants;

import com.google.android.gms.common.internal.a_2;

/**
 * Follows one API client's connection for the connection manager: when binding to the service worked, the client
 * asks for its API (for the signed-in account once there is one); a failed binding or sign-in fails the connection.
 * Fields: factory the manager, connectivityManager the client, cache the client's key, pendingRequests the signed-in
 * account's accessor, mainHandler its scopes.
 */
public final class MediaSourceProvider implements a_2.ProgressCallbacks {
    public final Object factory;
    public final Object connectivityManager;
    public final Object cache;
    public boolean initialized;
    public Object pendingRequests;
    public Object mainHandler;
    public Object networkCallback;
    public Object lastNetwork;

    public MediaSourceProvider(ApiConnectionManager manager, ApiClient client, ClientKey key) {
        this.factory = manager;
        this.connectivityManager = client;
        this.cache = key;
    }

    private ServiceConstants connection() {
        return (ServiceConstants) ((ApiConnectionManager) factory).clients.get(cache);
    }

    @Override
    public void e(ConnectionResult result) {
        ((ApiConnectionManager) factory).handler.post(new TaskRunner(7, result, this));
    }

    /** Signed in: the client asks for its API for that account, once it is bound. */
    public void signedIn(app.bindings.AccountService accessor, java.util.Set scopes) {
        pendingRequests = accessor;
        mainHandler = scopes;
        if (initialized) {
            ((ApiClient) connectivityManager).getRemoteService(accessor, scopes);
        }
    }

    /** The sign-in failed: so does the connection. */
    public void cancelRequest(ConnectionResult result) {
        ServiceConstants connection = connection();
        if (connection != null) {
            connection.onResult(result, null);
        }
    }
}
