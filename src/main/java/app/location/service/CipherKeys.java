package app.location.service;

import android.os.IInterface;

import app.location.result.LocationAvailabilityResponse;
import app.location.result.LocationResponse;

import com.google.android.gms.common.api.Status;

/** Binder callback of the optional-feature requests: a request's answer (call 1), an availability check's (call 2). */
public interface CipherKeys extends IInterface {
    void onLocationSettingsResult(Status status, LocationResponse response);

    void onLocationAvailabilityResult(Status status, LocationAvailabilityResponse response);
}
