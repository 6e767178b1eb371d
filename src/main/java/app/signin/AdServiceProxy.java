package app.signin;

/** Tells the connection manager when the app goes to or comes back from the background. */
public final class AdServiceProxy {
    public final ApiConnectionManager manager;

    public AdServiceProxy(ApiConnectionManager manager) {
        this.manager = manager;
    }

    public void onBackgroundStateChanged(boolean background) {
        manager.handler.sendMessage(manager.handler.obtainMessage(1, background));
    }
}
