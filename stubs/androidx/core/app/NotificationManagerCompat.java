// Stand-in for AndroidX's NotificationManagerCompat (outside code; androidx.core is not on Maven Central).
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Asks the platform NotificationManager directly whether this app may post notifications.
 */
public final class NotificationManagerCompat {
    private final NotificationManager manager;

    private NotificationManagerCompat(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        return manager.areNotificationsEnabled();
    }
}
