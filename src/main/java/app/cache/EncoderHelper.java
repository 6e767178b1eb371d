/*
 * A Handler that acts on message 1. It asks the ServiceErrorHandler whether the services are
 * available at the library's version code. For status 1, 2, 3 or 9, it wraps that handler's
 * resolution intent in a PendingIntent and posts the error notification with it. Any other message
 * or status does nothing.
 */
package app.cache;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Checks the services again later (message 1) while they are updating, and shows the error notification for what
 * the user can resolve by then.
 */
public final class EncoderHelper extends Handler {
    private final ServiceErrorHandler errorHandler;
    private final Context context;

    public EncoderHelper(ServiceErrorHandler errorHandler, Context context) {
        // This uses the creating thread's looper when that thread has one, and the main looper
        // otherwise, so a thread with no looper can still build the handler.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.errorHandler = errorHandler;
        // Only the application context is kept, so the handler doesn't hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        int status = errorHandler.isServiceAvailable(context, ServiceAvailabilityChecker.LIBRARY_VERSION_CODE);
        if (status == 1 || status == 2 || status == 3 || status == 9) {
            Intent intent = errorHandler.createResolutionIntent(context, status, null);
            PendingIntent resolution = intent == null ? null
                    : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            errorHandler.showErrorNotification(context, status, resolution);
        }
    }
}
