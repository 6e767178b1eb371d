/*
 * Client for a bound service. It keeps the given sign-in options and passes its context, looper,
 * connection arguments and callbacks to its base class.
 */
package app.location;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.binder.RemoteBinder;
import app.bindings.SignInOptions;
import app.signin.ResultCallback;

import com.google.android.gms.common.internal.a_2;

import model.ConnectionArgs;

/** The client of the service's account sign-in API, for the given sign-in options. */
public final class LocationClient extends a_2 {
    private static final String DESCRIPTOR = "";

    public final SignInOptions options;

    public LocationClient(Context context, Looper looper, ConnectionArgs args, SignInOptions options,
            ResultCallback callbacks, ResultCallback failureListener) {
        super(context, looper, 2, args, callbacks, failureListener);
        this.options = options;
    }

    @Override
    public IInterface n(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // In the same process the binder's local object is used directly; otherwise calls go
        // through a RemoteBinder proxy over the binder.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local != null ? local : new RemoteBinder(binder, DESCRIPTOR, 0);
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
