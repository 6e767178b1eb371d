package app.bindings;

/** The newest telemetry settings that a broker sent; the default until one did. */
public final class ResultHolder {
    public static final ConnectionVersion defaultVersion = new ConnectionVersion(0, false, true);
    private static ResultHolder instance;

    public ConnectionVersion version;

    public static synchronized ResultHolder getInstance() {
        if (instance == null) {
            instance = new ResultHolder();
        }
        return instance;
    }
}
