package app.location.service;

import android.os.IBinder;

import app.binder.RemoteBinder;

/** Caller side of the location service's binder interface. */
public final class LocationService extends RemoteBinder {
    public LocationService(IBinder remote, String descriptor, int variant) {
        super(remote, descriptor, variant);
    }
}
