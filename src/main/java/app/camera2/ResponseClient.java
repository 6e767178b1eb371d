/*
 * Passes its connection arguments and callbacks to the base client and supplies the interface to
 * use for a connected binder and the descriptor strings.
 */
package app.camera2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.signin.ResultCallback;

import com.google.android.gms.common.internal.a_2;

import model.ConnectionArgs;

/** The client of the service's telemetry and current-location calls. */
public final class ResponseClient extends a_2 {
    private static final String DESCRIPTOR = "";

    public ResponseClient(Context context, Looper looper, ConnectionArgs args, ResultCallback callbacks,
            ResultCallback failureListener) {
        super(context, looper, 1, args, callbacks, failureListener);
    }

    @Override
    public IInterface n(IBinder binder) {
        // A null binder yields no interface.
        if (binder == null) {
            return null;
        }
        // A local interface for the descriptor is reused only when it is already a ServiceProxy;
        // any other binder is wrapped in a new proxy.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof ServiceProxy ? local : new ServiceProxy(binder, DESCRIPTOR, 0);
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
