package app.location;

import android.location.Location;
import android.os.IInterface;

/** Binder listener of location updates: a new location (call 1), a finished flush (call 2). */
public interface AdServiceConnection extends IInterface {
    void onLocationChanged(Location location);

    void onFlushComplete();
}
