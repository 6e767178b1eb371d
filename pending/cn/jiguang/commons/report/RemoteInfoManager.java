/*
 * Reads one piece of information from a content provider once per process and caches it.
 * getInstance builds the singleton and probes the provider, which must resolve through the
 * PackageManager and answer a test query with an expected value. fetchInfo then starts a
 * HandlerThread, posts message 11 to InfoMessageHandler, and waits on the shared lock for up to
 * two seconds; the handler queries through ProviderQueryHelper, stores pendingResult and notifies.
 * A result that arrives in time becomes cachedResult, and the worker thread is shut down after
 * each attempt.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

public class RemoteInfoManager {
    private static RemoteInfoManager instance;
    private static Context appContext;
    /**
     * Set only during singleton creation; when false, fetchInfo returns null without starting any
     * thread.
     */
    private static boolean providerAvailable;

    private static ProviderQueryHelper providerHelper;

    // 工作者，线程。
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    // 工作结果。
    private static String pendingResult;
    /**
     * Once non-null, fetchInfo returns it directly; it stays null after a timeout, so the next
     * call tries again.
     */
    private static String cachedResult;

    // 锁。
    private static Object lock = new Object();
    private static String resultSlotA;
    private static String resultSlotB;

    public static RemoteInfoManager getInstance(Context context) {
        String dbImplIdentifier;
        if (instance == null) {
            synchronized (RemoteInfoManager.class) {
                if (instance == null) {
                    instance = new RemoteInfoManager();
                    appContext = context;
                    providerHelper = new ProviderQueryHelper(appContext);

                    // 可用性检测。
                    if (appContext == null) {
                        providerAvailable = false;
                    } else {
                        PackageManager pm = appContext.getPackageManager();
                        dbImplIdentifier = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
                        // The provider authority must resolve before any query is tried; otherwise
                        // the feature is marked unavailable.
                        if (pm == null || pm.resolveContentProvider(dbImplIdentifier, 0) == null) {
                            providerAvailable = false;
                        } else {

                            Uri uri = Uri.parse(CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key));
                            Cursor cursor = null;
                            try {
                                // Probe query: the provider counts as available only when the
                                // named column exists and its value equals the expected string.
                                cursor = appContext.getContentResolver().query(uri, null, null, new String[]{NPStringFog.decode("")}, null);
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    int index = cursor.getColumnIndex(NPStringFog.decode(""));

                                    // 检测列是否存在。
                                    if (index >= 0) {
                                        String value = cursor.getString(index);
                                        providerAvailable = NPStringFog.decode("").equals(value);
                                    } else {
                                        providerAvailable = false;
                                    }

                                }
                            } catch (Throwable e) {
                                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                                providerAvailable = false;
                            } finally {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable e) {
                                        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
                                    }
                                }
                            }
                        }
                    }

                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + providerAvailable);
                }
            }
        }
        return instance;
    }


    public final String fetchInfo() {
        // An unavailable provider yields null, not an empty string.
        if (!providerAvailable) {
            return null;
        }

        // cached。
        String cached = cachedResult;
        if (cached != null) {
            return cached;
        }
        // A new worker is started on each uncached call, since stopWorker clears it after every
        // attempt.
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread(NPStringFog.decode(""));
            workerThread.start();
            workerHandler = new InfoMessageHandler(workerThread.getLooper());
        }

        try {
            // The message is sent while holding the lock, so the handler's notify cannot run
            // before wait releases it; the handler blocks on synchronized until then.
            synchronized (lock) {

                // 准备消息
                Message message = workerHandler.obtainMessage();
                message.what = 11;
                Bundle msgBundle = new Bundle();
                String param = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
                msgBundle.putString(NPStringFog.decode(""), param);
                message.setData(msgBundle);
                workerHandler.sendMessage(message);
                long mark = SystemClock.uptimeMillis();
                try {
                    // wait can also end early through interruption or a spurious wakeup; the
                    // elapsed-time check below decides whether to accept the result.
                    lock.wait(2000);
                } catch (InterruptedException e) {
                    Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
                }
                // Example: a notify after 300 ms gives 300 < 2000, so pendingResult is taken; a
                // wait that ran the full 2000 ms leaves cachedResult as it was.
                boolean inTime = (SystemClock.uptimeMillis() - mark) < 2000;
                if (inTime) {
                    cachedResult = pendingResult;
                    pendingResult = null;
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + cachedResult);
                } else {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                }
            }

        } finally {
            // Runs even if sending or waiting throws, so no worker thread outlives the call.
            stopWorker();
        }
        return cachedResult;
    }

    /**
     * quitSafely lets messages already due finish before the looper stops; the fields are cleared
     * even when quitting threw.
     */
    private static void stopWorker() {
        if (workerThread != null && workerThread.isAlive()) {
            try {
                workerThread.quitSafely();
            } catch (Throwable e) {
                ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            }
        }
        workerThread = null;
        workerHandler = null;
    }

    private RemoteInfoManager() {

    }

    public static ProviderQueryHelper getProviderHelper() {
        return providerHelper;
    }

    public static Object getLock() {
        return lock;
    }

    public static String setPendingResult(String pendingResult) {
        return RemoteInfoManager.pendingResult = pendingResult;
    }
}
