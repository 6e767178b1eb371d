/*
 * Ends one request exactly once, whether by timeout or by a result. The handler receives the
 * timeout task, and finish is first-call-wins: it cancels pending handler tasks, stamps the end
 * time and posts a ResultTask, then may submit a CipherKeys job.
 */
package app.core3;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import app.auth.AppInfo;
import app.auth.DeviceHelper;
import app.auth.LicenseStore;
import app.auth.SecureKeyManager;
import app.auth.TaskExecutor;
import app.auth.TypedStore;

import app.callbacks.ResultTask;

import com.quaronia.eqnqt.np.NPStringFog;

public final class RequestTimer {

    public final Context context;
    public final Handler handler;

    public final TypedStore session;
    public final int timeoutMs;

    public volatile boolean finished = false;

    /**
     * 创建超时计时器
     *
     * @param context      上下文
     * @param timeoutMs    超时时间
     * @param session      数据容器
     */
    public RequestTimer(Context context, int timeoutMs, TypedStore session) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
        this.timeoutMs = timeoutMs;
        this.session = session;
    }

    /**
     * The finished check and set happen under the lock, so any later call returns at once.
     */
    public final void finish(int code, String message) {
        synchronized (this) {
            if (this.finished) {
                return;
            }
            this.finished = true;
        }
        // Removes every pending task on this handler, including a timeout posted by the caller.
        this.handler.removeCallbacksAndMessages(null);

        this.session.putLong(SystemClock.elapsedRealtime(), NPStringFog.decode(""));
        this.session.putString(NPStringFog.decode(""), DeviceHelper.currentDateString());

        // The ResultTask is posted with type 3 and the caller's code and message.
        handler.post(new ResultTask(this, code, 3, message));

        SecureKeyManager.getInstance().runIfDue(this.session);
        if (this.session.getSettings().oneShot) {
            return;
        }
        AppInfo configRef = this.session.getSettings();
        // The job is skipped while the stored time plus intervalHours × 3600000 is still at or
        // after now.
        final boolean cacheValid = LicenseStore.readLong(NPStringFog.decode(""))
                + configRef.intervalHours * 3600000 >= System.currentTimeMillis();
        if (cacheValid) {
            return;
        }
        TaskExecutor.submit(new CipherKeys(this, code));
    }

}
