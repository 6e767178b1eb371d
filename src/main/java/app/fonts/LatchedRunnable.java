package app.fonts;

import android.content.Context;
import android.os.Bundle;

import app.messaging.BaseTask;
import app.messaging.PendingRequest;
import app.messaging.ResourceHolder;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.CountDownLatch;

/**
 * Runs beside the receiver's handling of a message and opens the latch that the receiver waits on. Kind 2 tells the
 * messaging service that the message, named by its id, was handled.
 */
public final class LatchedRunnable implements Runnable {
    public final Context context;
    public final BaseTask task;
    public final CountDownLatch latch;
    public final int kind;

    public LatchedRunnable(Context context, BaseTask task, CountDownLatch latch, int kind) {
        this.context = context;
        this.task = task;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            String idKey = NPStringFog.decode("");
            String messageId = task.getExtras().getString(idKey);
            if (kind == 2 && messageId != null) {
                Bundle ack = new Bundle();
                ack.putString(idKey, messageId);
                ResourceHolder.getInstance(context).submitRequest(new PendingRequest(2, 2, ack, 1));
            }
        } finally {
            latch.countDown();
        }
    }
}
