package app.signinservice;

import android.os.Parcel;

import app.binder.BinderStub;
import app.binder.ParcelHelper;
import app.cache.ConnectionResult;

/**
 * The sign-in's callback binder (call 8: the sign-in's answer). As the sign-in client's listener, its connection
 * starts the sign-in ({@link #resolveAccount}) and a failed connection fails it ({@link #onFailure}).
 */
public abstract class SignInCallbackStub extends BinderStub {
    public SignInCallbackStub() {
        super("", 0);
    }

    public abstract void postResult(AccountResponse response);

    public abstract void resolveAccount();

    public abstract void onFailure(ConnectionResult result);

    public final void onConnected() {
        resolveAccount();
    }

    public final void onConnectionFailed(ConnectionResult result) {
        onFailure(result);
    }

    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply) {
        if (code != 8) {
            return false;
        }
        AccountResponse response = (AccountResponse) ParcelHelper.createTypedObject(data, AccountResponse.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        postResult(response);
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
