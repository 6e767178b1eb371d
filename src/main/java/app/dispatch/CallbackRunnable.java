/*
 * Runs a sign-in's answer as a task. Only kind 8 does anything: it casts owner to the loader and
 * value to the account response. It then tells the loader's manager either signedIn, with the
 * account service and the loader's scopes, or cancelRequest, with a connection result. After
 * either branch the loader's client is disconnected.
 */
package app.dispatch;

import android.os.IBinder;

import app.bindings.AccountService;
import app.bindings.AccountServiceProxy;
import app.bindings.ConnectionInfoParcel;
import app.cache.ConnectionResult;
import app.signin.SignInAccountLoader;
import app.signinservice.AccountResponse;

/**
 * Kind 8: hands a sign-in's answer to its connection: the signed-in account's accessor, or the failure; then the
 * sign-in client disconnects.
 */
public final class CallbackRunnable implements Runnable {
    public final Object owner;
    public final Object value;
    public final int kind;
    public final boolean flag;

    public CallbackRunnable(Object owner, Object value, int kind, boolean flag) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Any other kind returns at once, without the disconnect below.
        if (kind != 8) {
            return;
        }
        SignInAccountLoader loader = (SignInAccountLoader) owner;
        AccountResponse response = (AccountResponse) value;
        ConnectionResult result = response.result;
        // Success needs a result with error code 0 and a response. A null result is reported as a
        // new ConnectionResult(8).
        if (result != null && result.errorCode == 0 && response.response != null) {
            ConnectionInfoParcel info = response.response;
            // The outer result can succeed while the parcel's own connection result carries a
            // nonzero code; that case cancels instead of signing in.
            if (info.connectionResult != null && info.connectionResult.errorCode != 0) {
                loader.manager.cancelRequest(info.connectionResult);
            } else {
                IBinder accessor = info.accessor;
                // A null accessor hands signedIn a null service rather than failing.
                AccountService service = accessor == null ? null : new AccountServiceProxy(accessor, "", 1);
                loader.manager.signedIn(service, loader.scopes);
            }
        } else {
            loader.manager.cancelRequest(result == null ? new ConnectionResult(8) : result);
        }
        // Reached after both the signed-in and the cancelled branches.
        loader.client.disconnect("Sign-in finished");
    }
}
