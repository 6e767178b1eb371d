package app.api;

import app.bindings.AccountService;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.a_2;

import java.util.Set;

/** A client of one of the service's APIs, as the connection manager drives it. */
public interface ApiClient {
    void connect(a_2.ProgressCallbacks callbacks);

    void disconnect(String reason);

    boolean isConnected();

    boolean isConnecting();

    /** Asks the service for the API, for the account that the accessor gives and the scopes. */
    void getRemoteService(AccountService accessor, Set<Scope> scopes);

    boolean requiresSignIn();
}
