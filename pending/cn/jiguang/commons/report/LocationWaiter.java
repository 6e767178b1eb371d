/*
 * Passes location events from the platform to a LocationHelper. A fix is converted with
 * toLocationInfo and, if that gives a record, stored with updateLocationFrom. A fix, a disabled
 * provider or status 0 each call LocationHelper.countDownLatch with the shared latch.
 */
package cn.jiguang.commons.report;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.CountDownLatch;

final class LocationWaiter implements LocationListener {
    final LocationHelper owner;
    final CountDownLatch latch;

    public LocationWaiter(LocationHelper helper, CountDownLatch latch) {
        this.owner = helper;
        this.latch = latch;
    }

    @Override
    public final void onLocationChanged(Location location) {
        String tag = NPStringFog.decode("");
        try {
            LocationRecord record = LocationHelper.toLocationInfo(owner, location);
            if (record != null) {
                LocationHelper.updateLocationFrom(owner, record);
                Logger2.debug(tag, NPStringFog.decode("") + location.getProvider());
            }
        } catch (Throwable th) {
            Logger2.warnMessage(tag, NPStringFog.decode("") + th.getMessage());
        } finally {
            // The finally block makes sure a failed conversion or a null record still counts down.
            LocationHelper.countDownLatch(owner, latch);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Logger2.warnMessage(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(provider).toString());
        LocationHelper.countDownLatch(owner, latch);
    }

    /**
     * Enabling a provider is ignored and does not count down.
     */
    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // Status 0 is LocationProvider.OUT_OF_SERVICE; other statuses leave the latch alone.
        if (status == 0) {
            Logger2.warnMessage(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(provider).toString());
            LocationHelper.countDownLatch(owner, latch);
        }
    }
}
