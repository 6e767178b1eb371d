package app.binder;

import android.app.PendingIntent;

/** Flags for the pending intents that the client hands to the system. */
public final class PendingIntentFlags {
    public static final int immutableFlag = PendingIntent.FLAG_IMMUTABLE;

    private PendingIntentFlags() {
    }
}
