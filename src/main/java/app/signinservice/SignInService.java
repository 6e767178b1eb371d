package app.signinservice;

import android.os.IBinder;

import app.binder.RemoteBinder;

/** Caller side of the sign-in service's binder interface (call 12 signs in, answering to a SignInCallbackStub). */
public final class SignInService extends RemoteBinder {
    public SignInService(IBinder remote, String descriptor, int variant) {
        super(remote, descriptor, variant);
    }
}
