package app.messaging;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.concurrent.NamedThreadFactory;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.SoftReference;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseReceiver extends BroadcastReceiver {
    public static SoftReference executorRef;
    public static SoftReference fallbackExecutorRef;

    public abstract int onHandle(Context context, BaseTask task);

    public void onIntentHandled(Bundle bundle) {
    }

    public final int dispatch(Context context, Intent intent) {
        String intentKey = NPStringFog.decode("");
        PendingIntent pendingIntent = intent.getParcelableExtra(intentKey);
        String logTag = NPStringFog.decode("");
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException exception) {
                Log.e(logTag, NPStringFog.decode(""));
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            extras.remove(intentKey);
        } else {
            extras = new Bundle();
        }
        if (Objects.equals(intent.getAction(), NPStringFog.decode(""))) {
            onIntentHandled(extras);
            return -1;
        }
        Log.e(logTag, NPStringFog.decode(""));
        return 500;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isOrdered = isOrderedBroadcast();
        BroadcastReceiver.PendingResult result = goAsync();
        Executor executor;
        synchronized (BaseReceiver.class) {
            if (executorRef != null) {
                executor = (ExecutorService) executorRef.get();
            } else {
                executor = null;
            }
            if (executor == null) {
                executor = Executors.unconfigurableExecutorService(Executors.newCachedThreadPool(new NamedThreadFactory(NPStringFog.decode(""))));
                executorRef = new SoftReference(executor);
            }
        }
        executor.execute(new ReceiverTask(this, intent, context, isOrdered, result));
    }
}
