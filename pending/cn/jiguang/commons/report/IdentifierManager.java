/*
 * Lazily created singleton that fetches an identifier once and then caches it. getIdentifier
 * starts a HandlerThread and, while holding a shared lock, posts message 11 to an
 * IdentifierHandler. It then waits up to 2000 ms on that lock, and the handler queries the
 * provider, stores the answer through setPendingId and notifies. A wait that ends early turns the
 * pending value into the cached result, and the worker thread is stopped after every attempt. The
 * support flag is set once from a reflective lookup, and when it is false the method returns null
 * at once.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

public class IdentifierManager {
    private static String cachedId;
    private static IdentifierManager instance;
    private static ProviderQuery providerQuery;
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static String pendingId;
    private static boolean supported;
    private static String reservedA;
    private static String reservedB;
    private static Object lock = new Object();
    private static Context appContext;

    /**
     * The context and provider are bound only on first creation, so a context passed to any later
     * call is ignored.
     */
    public static IdentifierManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IdentifierManager.class) {
                if (instance == null) {
                    instance = new IdentifierManager();
                    appContext = context;
                    providerQuery = new ProviderQuery(context);
                    supported = NPStringFog.decode("").equals(DataUtil.invokeReflective(NPStringFog.decode(""), NPStringFog.decode("")));
                }
            }
        }
        return instance;
    }

    public final String getIdentifier() {
        if (!supported) {
            return null;
        }
        if (cachedId != null) {
            return cachedId;
        }
        // stopWorker clears these fields after each attempt, so every uncached call builds a fresh
        // thread and handler.
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread(NPStringFog.decode(""));
            workerThread.start();
            workerHandler = new IdentifierHandler(workerThread.getLooper());
        }
        try {
            // The message is sent while the lock is held. The handler's synchronized notify can
            // therefore run only after wait has released the lock, so the wake-up cannot come
            // before the wait starts.
            synchronized (lock) {
                Message msg = workerHandler.obtainMessage();
                msg.what = 11;
                Bundle bun = new Bundle();
                bun.putInt(NPStringFog.decode(""), 0);
                msg.setData(bun);
                workerHandler.sendMessage(msg);
                // The handler stores its result as the pending id and notifies the lock
                long waitStart = SystemClock.uptimeMillis();
                try {
                    lock.wait(2000);
                } catch (InterruptedException e) {
                    Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
                }
                long waited = SystemClock.uptimeMillis() - waitStart;
                // Elapsed time tells a notify apart from a timeout. If notified after 300 ms,
                // pendingId is copied, and an empty string from a failed query is cached too and
                // ends further attempts. At 2000 ms or more, cachedId stays null and the next call
                // tries again.
                if (waited < 2000) {
                    cachedId = pendingId;
                    pendingId = null;
                } else {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                }
            }
        } finally {
            stopWorker();
        }
        return cachedId;
    }

    /**
     * Called from the worker thread; it returns its argument so it can be used inline.
     */
    public static String setPendingId(String id) {
        pendingId = id;
        return id;
    }

    private IdentifierManager() {
    }

    public static ProviderQuery getProvider() {
        return providerQuery;
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * quitSafely lets messages already queued finish. The fields are nulled even if quitting
     * throws.
     */
    private static void stopWorker() {
        if (workerThread != null && workerThread.isAlive()) {
            try {
                workerThread.quitSafely();
            } catch (Throwable th) {
                ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            }
        }
        workerThread = null;
        workerHandler = null;
    }
}
