/*
 * Receives binder call 1 as an int result code followed by a bundle, passes both to onResult, and
 * writes a no-exception reply; it refuses every other code.
 */
package app.auth;

import android.os.Bundle;
import android.os.Parcel;

import app.binder.BinderStub;
import app.binder.ParcelReader;

/** Binder callback that a service answers with a result code and a bundle (call 1). */
public abstract class BundleCallbackBase extends BinderStub {
    public BundleCallbackBase() {
        super(BundleCallbackBase.class.getName(), 0);
    }

    public abstract void onResult(int code, Bundle extras);

    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        int result = data.readInt();
        // A 0 marker in place of the bundle gives onResult a null bundle.
        Bundle extras = (Bundle) ParcelReader.createParcelable(data, Bundle.CREATOR);
        onResult(result, extras);
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
