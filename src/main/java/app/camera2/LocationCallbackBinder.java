package app.camera2;

import app.location.LocationResultStub;

/** The binder that the service sends a registered listener's location updates to. */
public final class LocationCallbackBinder extends LocationResultStub {
    public final ListenerRegistration callbacks;

    public LocationCallbackBinder(ListenerRegistration callbacks) {
        this.callbacks = callbacks;
    }

    /** The service removed the registration: no more updates reach the listener. */
    public void onRemoved() {
        callbacks.getListenerHolder().clear();
    }
}
