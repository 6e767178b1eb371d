package app.auth;

import app.api.ApiClient;
import app.cache.ConnectionResult;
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
        // What app/codec2/TaskRunner kind 7 does, until that class compiles: then this posts new TaskRunner(7, result, this).
        ((ApiConnectionManager) factory).handler.post(() -> onBinding(result));
    }

    private void onBinding(ConnectionResult result) {
        ServiceConstants connection = connection();
        if (connection == null) {
            return;
        }
        if (result.errorCode != 0) {
            connection.onResult(result, null);
            return;
        }
        initialized = true;
        ApiClient client = (ApiClient) connectivityManager;
        if (client.requiresSignIn()) {
            if (pendingRequests != null) {
                client.getRemoteService((app.bindings.AccountService) pendingRequests, (java.util.Set) mainHandler);
            }
            return;
        }
        try {
            client.getRemoteService(null, null);
        } catch (SecurityException e) {
            client.disconnect("Failed to get service from broker.");
            connection.onResult(new ConnectionResult(10), null);
        }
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
