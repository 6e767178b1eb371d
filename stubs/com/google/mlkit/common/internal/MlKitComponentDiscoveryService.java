package com.google.mlkit.common.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for ML Kit's component discovery service: it is never started; the manifest declares it so that its
 * meta-data names the component registrars.
 */
public class MlKitComponentDiscoveryService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
