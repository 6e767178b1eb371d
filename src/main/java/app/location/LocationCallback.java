package app.location;

import android.os.IInterface;

/** Binder callback of location updates (calls 1 result, 2 availability, 3 removed). */
public interface LocationCallback extends IInterface {
}
