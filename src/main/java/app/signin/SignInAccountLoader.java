/*
 * Sends a sign-in request to a remote sign-in service and relays connection events back to a
 * connection manager. resolveAccount builds an account request, attaching a GoogleSignInAccount
 * read from AccountStorage when one can be parsed, and sends it in a binder transaction with this
 * object written as the callback interface. Responses given to postResult are posted to the
 * handler and handled on its thread. The manager field must be set before suspension or failure
 * callbacks arrive, and client before resolveAccount, as both are dereferenced without null
 * checks.
 */
package app.signin;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.api.ConnectionFailedListener;
import app.api.ConnectionListener;
import app.auth.MediaSourceProvider;
import app.binder.LooperHandler;
import app.binder.ParcelHelper;
import app.binder.RemoteBinder;
import app.bindings.AccountRequest;
import app.dispatch.CallbackRunnable;
import app.services.ServiceFactories;
import app.services.ServiceFactory;
import app.signinservice.AccountResponse;
import app.signinservice.AccountSignInRequest;
import app.signinservice.SignInCallbackStub;
import app.signinservice.SignInService;
import app.signinservice.SignInServiceClient;
import app.storage.AccountStorage;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quaronia.eqnqt.np.NPStringFog;
import app.cache.ConnectionResult;
import model.ConnectionArgs;

import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public final class SignInAccountLoader extends SignInCallbackStub implements ConnectionListener, ConnectionFailedListener {
    /**
     * Shared factory that the constructor assigns as every new loader's logger.
     */
    public static final ServiceFactory defaultLogger = ServiceFactories.factory;
    public final Context context;
    public final Set scopes;
    public final ConnectionArgs settings;
    public final Handler handler;
    public final ServiceFactory logger;
    public MediaSourceProvider manager;
    public SignInServiceClient client;

    public SignInAccountLoader(Context context, LooperHandler handler, ConnectionArgs settings) {
        this.context = context;
        this.handler = handler;
        this.settings = settings;
        // Scopes come from the connection arguments instead of a separate parameter, so they stay
        // consistent with settings.
        this.scopes = (Set) settings.scopes;
        this.logger = defaultLogger;
    }

    @Override
    public final void postResult(AccountResponse response) {
        // Posting the wrapped response means it is processed on the handler's thread rather than
        // on the thread that called postResult.
        CallbackRunnable runnable = new CallbackRunnable(this, response, 8, false);
        this.handler.post(runnable);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        MediaSourceProvider provider = this.manager;
        ApiConnectionManager connectionManager = (ApiConnectionManager) provider.factory;
        // The provider's factory and cache are cast to the connection manager and the client key,
        // and the key selects the live connection from the clients map; with no entry the
        // suspension is ignored.
        ServiceConstants connection = (ServiceConstants) connectionManager.clients.get((ClientKey) provider.cache);
        if (connection != null) {
            // A resuming connection is ended with ConnectionResult code 17 instead of being told
            // of the suspension; the early return keeps it from receiving both.
            if (connection.resuming) {
                connection.onResult(new ConnectionResult(17), null);
                return;
            }

            connection.onConnectionSuspended(cause);
        }
    }

    @Override
    public final void resolveAccount() {
        SignInServiceClient signInClient = this.client;

        try {
            String accountName = NPStringFog.decode("");
            String accountType = NPStringFog.decode("");
            Account account = new Account(accountName, accountType);
            GoogleSignInAccount signInAccount = null;
            // Stored sign-in data is read only when this name check passes; otherwise
            // signInAccount stays null and the request is sent without it.
            if (accountName.equals(account.name)) {
                Context clientContext = signInClient.context;
                ReentrantLock lock = AccountStorage.lock;
                app.bindings.Preconditions.checkNotNull(clientContext);
                ReentrantLock storageLock = AccountStorage.lock;
                // The storage singleton is created lazily under its static lock, so concurrent
                // callers get one instance, built from the application context rather than the
                // client's own context.
                storageLock.lock();

                AccountStorage storage;
                try {
                    if (AccountStorage.instance == null) {
                        Context applicationContext = clientContext.getApplicationContext();
                        AccountStorage.instance = new AccountStorage(applicationContext);
                    }

                    storage = AccountStorage.instance;
                } finally {
                    storageLock.unlock();
                }

                String key = storage.get(NPStringFog.decode(""));
                // An empty or missing key skips the lookup; otherwise the key is appended to a
                // fixed prefix to name the entry that holds the serialized account.
                if (!TextUtils.isEmpty(key)) {
                    String prefix = NPStringFog.decode("");

                    String storedAccount = storage.get(prefix + key);
                    if (storedAccount != null) {
                        try {
                            // The stored string is parsed as JSON into a GoogleSignInAccount.
                            signInAccount = GoogleSignInAccount.a(storedAccount);
                        } catch (JSONException e) {
                            // unreadable entry: continue without a stored account
                        }
                    }
                }
            }

            Integer clientId = signInClient.clientId;
            // The client id is checked for null before it is unboxed into the request.
            app.bindings.Preconditions.checkNotNull(clientId);
            int id = clientId.intValue();
            AccountRequest request = new AccountRequest(2, account, id, signInAccount);
            RemoteBinder service = (SignInService) signInClient.q();
            AccountSignInRequest signInRequest = new AccountSignInRequest(1, request);
            Parcel parcel = Parcel.obtain();
            // The parcel carries the service's interface token, then the request wrapped in an
            // AccountSignInRequest, then this loader as a strong binder so the service has an
            // interface to answer through.
            parcel.writeInterfaceToken(service.descriptor);
            ParcelHelper.writeParcelable(parcel, signInRequest);
            ParcelHelper.writeStrongInterface(parcel, this);
            service.transactOneWay(parcel, 12);
        } catch (RemoteException e) {
            String message = NPStringFog.decode("");
            String tag = NPStringFog.decode("");
            // A failed transaction is logged and then reported as an AccountResponse carrying
            // ConnectionResult code 8, so the failure reaches the same postResult path as a real
            // response.
            Log.w(tag, message);

            try {
                if (false) {
                    throw (RemoteException) null;
                }
                ConnectionResult result = new ConnectionResult(8, null);
                this.postResult(new AccountResponse(1, result, null));
            } catch (RemoteException postFailure) {
                String failureMessage = NPStringFog.decode("");
                Log.wtf(tag, failureMessage, e);
            }
        }
    }

    @Override
    public final void onFailure(ConnectionResult result) {
        // Connection failures are passed unchanged to the manager's cancelRequest.
        this.manager.cancelRequest(result);
    }
}
