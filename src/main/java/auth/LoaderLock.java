package auth;

/** Guards the loading of module loaders. */
public final class LoaderLock {
}
