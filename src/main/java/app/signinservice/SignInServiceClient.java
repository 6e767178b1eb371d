/*
 * Extends a_2 with 3 and the connection args and listeners, and keeps the server client id and the
 * options given at construction. n turns the bound IBinder into a SignInService proxy, and r
 * returns the descriptor that n uses for its lookup.
 */
package app.signinservice;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.api.ConnectionFailedListener;
import app.api.ConnectionListener;

import com.google.android.gms.common.internal.a_2;

import model.ConnectionArgs;

/** The client of the sign-in service, for the sign-in server's client id and options. */
public final class SignInServiceClient extends a_2 {
    private static final String DESCRIPTOR = "";

    public final Integer clientId;
    public final Bundle options;

    public SignInServiceClient(Context context, Looper looper, ConnectionArgs args, Bundle options,
            ConnectionListener callbacks, ConnectionFailedListener failureListener) {
        super(context, looper, 3, args, callbacks, failureListener);
        // clientId is taken once from args.serverClientId and never changes afterward.
        this.clientId = args.serverClientId;
        this.options = options;
    }

    @Override
    public IInterface n(IBinder binder) {
        // A null binder gives null instead of a proxy.
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // An existing local SignInService is reused; any other result, including null, leads to a
        // new SignInService that wraps the remote binder.
        return local instanceof SignInService ? local : new SignInService(binder, DESCRIPTOR, 0);
    }

    @Override
    public String r() {
        return DESCRIPTOR;
    }

    @Override
    public String s() {
        return "";
    }
}
