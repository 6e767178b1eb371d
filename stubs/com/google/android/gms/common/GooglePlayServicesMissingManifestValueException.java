// Stand-in for Play services' exception (outside code): the app's manifest lacks the services' version value.
package com.google.android.gms.common;

public final class GooglePlayServicesMissingManifestValueException extends IllegalStateException {
    public GooglePlayServicesMissingManifestValueException() {
        super("The app's manifest lacks the services' version value");
    }
}
