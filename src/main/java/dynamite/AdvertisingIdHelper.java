package dynamite;

/** The class loader that remote modules were loaded with earlier, if any. */
public final class AdvertisingIdHelper {
    public static ClassLoader loader;

    public static synchronized ClassLoader fetchLoader() {
        return loader;
    }
}
