/*
 * Decodes binder transactions carrying location results, availability changes and removal notices.
 * Results and availability are wrapped in LocationCallbackAdapter or LocationAvailabilityEvent
 * objects. These go to notifyListener on the listener holder of the LocationCallbackBinder that
 * this stub is cast to.
 */
package app.location;

import app.binder.BinderStub;
import app.camera2.LocationCallbackBinder;
import app.binder.ParcelHelper;
import app.event.LocationAvailabilityEvent;
import app.location.service.LocationCallbackAdapter;

import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.quaronia.eqnqt.np.NPStringFog;

public abstract class LocationResultStub extends BinderStub implements LocationCallback {

    public static final int version;

    static {
        version = 0;
    }


    public LocationResultStub() {
        super(NPStringFog.decode(""), 2);
    }

    @Override
    public final boolean dispatchTransact(int code, Parcel parcel, Parcel reply) {
        // Codes 1 to 3 all cast this to LocationCallbackBinder, so only that subclass can handle
        // them. Unknown codes return false.
        switch (code) {
            case 1:
                LocationResult locationResult = (LocationResult) ParcelHelper.createTypedObject(parcel, LocationResult.CREATOR);
                // The payload check runs before any listener is notified.
                ParcelHelper.enforceNoDataAvail(parcel);

                ((LocationCallbackBinder) this).callbacks.getListenerHolder().notifyListener(new LocationCallbackAdapter(locationResult));
                break;
            case 2:
                LocationAvailability locationAvailability = (LocationAvailability) ParcelHelper.createTypedObject(parcel, LocationAvailability.CREATOR);
                ParcelHelper.enforceNoDataAvail(parcel);

                ((LocationCallbackBinder) this).callbacks.getListenerHolder().notifyListener(new LocationAvailabilityEvent(locationAvailability));
                break;
            // Code 3 reads no payload and calls onRemoved directly.
            case 3:
                ((LocationCallbackBinder) this).onRemoved();
                break;
            default:
                return false;
        }

        return true;
    }
}
