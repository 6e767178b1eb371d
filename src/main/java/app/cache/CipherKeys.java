package app.cache;

import java.util.concurrent.atomic.AtomicBoolean;

/** State of the availability check: its version, whether the manifest check is skipped, a notification's state. */
public final class CipherKeys {
    public static final int version = ServiceAvailabilityChecker.LIBRARY_VERSION_CODE;
    public static final AtomicBoolean checked = new AtomicBoolean();
    public static final AtomicBoolean notificationShown = new AtomicBoolean();

    private CipherKeys() {
    }
}
