/*
 * Carries one location availability value. When completed with a listener, it casts that listener
 * to LocationListener and hands the value on. A listener of any other type fails the cast.
 */
package app.event;

import app.location.LocationListener;
import app.signin.ResultCallback;

import com.google.android.gms.location.LocationAvailability;

/** Hands a listener a change of location availability. */
public final class LocationAvailabilityEvent implements ResultCallback {
    public final LocationAvailability availability;

    public LocationAvailabilityEvent(LocationAvailability availability) {
        this.availability = availability;
    }

    @Override
    public void onComplete(Object listener) {
        ((LocationListener) listener).onLocationAvailability(availability);
    }
}
