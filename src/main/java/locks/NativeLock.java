package locks;

/** Guards native library loads of modules. */
public final class NativeLock {
}
