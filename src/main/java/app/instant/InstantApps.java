package app.instant;

import android.content.Context;

/** Whether the app runs as an instant app, cached for the context it was asked for. */
public final class InstantApps {
    public static Context cachedContext;
    public static Boolean cachedIsInstantApp;

    private InstantApps() {
    }
}
