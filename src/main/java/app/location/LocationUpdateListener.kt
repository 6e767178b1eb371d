/*
 * Adapts the platform LocationListener to a function that receives each location update.
 */
package app.location

import android.location.Location
import android.location.LocationListener

/** Hands each location update on. */
class LocationUpdateListener(private val onLocation: (Location) -> Unit) : LocationListener {
    override fun onLocationChanged(location: Location) = onLocation(location)
}
