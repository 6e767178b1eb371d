/*
 * Decodes incoming binder transactions about location and passes each one to the onLocationChanged
 * or onFlushComplete callback that a subclass provides.
 */
package app.location;

import app.binder.BinderStub;
import app.binder.ParcelHelper;

import android.location.Location;
import android.os.Parcel;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class LocationListenerStub extends BinderStub implements AdServiceConnection {

    public static final int version;

    static {
        version = 0;
    }

    public LocationListenerStub() {
        super(NPStringFog.decode(""), 2);
    }

    @Override
    public final boolean dispatchTransact(int i, Parcel parcel, Parcel reply) {
        // Code 1 carries a Location and code 2 carries no payload. Any other code returns false,
        // leaving that transaction unhandled here.
        switch (i) {
            case 1:
                Location location = (Location) ParcelHelper.createTypedObject(parcel, Location.CREATOR);
                // This check runs after the Location has been read and before the callback runs.
                ParcelHelper.enforceNoDataAvail(parcel);

                onLocationChanged(location);
                break;
            case 2:
                onFlushComplete();
                break;
            default:
                return false;
        }

        return true;
    }
}
