// Stand-in for Play services' exception (outside code): the app's manifest gives another services' version value.
package com.google.android.gms.common;

public final class GooglePlayServicesIncorrectManifestValueException extends IllegalStateException {
    public GooglePlayServicesIncorrectManifestValueException(String message) {
        super(message);
    }
}
