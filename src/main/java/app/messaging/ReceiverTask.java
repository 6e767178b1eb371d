package app.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import app.concurrent.NamedThreadFactory;
import app.fonts.LatchedRunnable;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.SoftReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ReceiverTask implements Runnable {
    public final BaseReceiver receiver;
    public final Intent intent;
    public final Context context;
    public final boolean ordered;
    public final BroadcastReceiver.PendingResult pendingResult;

    public ReceiverTask(BaseReceiver receiver, Intent intent, Context context, boolean ordered, BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
        this.ordered = ordered;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void run() {
        BaseReceiver receiver = this.receiver;
        Intent intent = this.intent;
        Context context = this.context;
        boolean ordered = this.ordered;
        BroadcastReceiver.PendingResult pendingResult = this.pendingResult;
        try {
            Intent intent2 = null;
            Parcelable parcelableExtra = intent.getParcelableExtra(NPStringFog.decode(""));
            if (parcelableExtra instanceof Intent) {
                intent2 = (Intent) parcelableExtra;
            }
            int onHandle;
            if (intent2 != null) {
                onHandle = receiver.dispatch(context, intent2);
            } else if (intent.getExtras() == null) {
                onHandle = 500;
            } else {
                BaseTask task = new BaseTask(intent);
                CountDownLatch latch = new CountDownLatch(1);
                Executor existing;
                synchronized (BaseReceiver.class) {
                    if (BaseReceiver.fallbackExecutorRef != null) {
                        existing = (Executor) BaseReceiver.fallbackExecutorRef.get();
                    } else {
                        existing = null;
                    }
                    if (existing == null) {
                        NamedThreadFactory factory = new NamedThreadFactory(NPStringFog.decode(""));
                        ThreadPoolExecutor fallbackPool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
                        fallbackPool.allowCoreThreadTimeOut(true);
                        existing = Executors.unconfigurableExecutorService(fallbackPool);
                        BaseReceiver.fallbackExecutorRef = new SoftReference(existing);
                    }
                }
                existing.execute(new LatchedRunnable(context, task, latch, 2));
                onHandle = receiver.onHandle(context, task);
                try {
                    long timeoutMs = TimeUnit.SECONDS.toMillis(1L);
                    boolean completed = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
                    if (!completed) {
                        Log.w(NPStringFog.decode(""), NPStringFog.decode(""));
                    }
                } catch (InterruptedException ex) {
                    String logTag = NPStringFog.decode("");
                    String exString = ex.toString();
                    String message = NPStringFog.decode("");
                    String merged = message.concat(exString);
                    Log.w(logTag, merged);
                }
            }
            if (ordered && pendingResult != null) {
                pendingResult.setResultCode(onHandle);
            }
        } finally {
            if (pendingResult != null) {
                pendingResult.finish();
            }
        }
    }
}
