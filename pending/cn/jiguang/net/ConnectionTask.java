/*
 * Runs one long-lived server connection on a background executor. schedule submits the task. run
 * first binds a connection through BindSession, then logs in via connectWithRetry, which reuses
 * stored session values or bootstraps new ones. It then reads buffers and posts each as an
 * UploadTask until stop() is called or a read fails. finish closes the connection and dispatches a
 * bundle with initFailed, the instance id and a result code, where 1 means the run ended, 2 a
 * failed request, 3 a failed bootstrap and 4 exhausted retries. It also records that code with
 * ActionManager2.
 */
package cn.jiguang.net;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.action.ActionException;
import cn.jiguang.action.ConnectionManager;
import cn.jiguang.connection.BaseConnection;
import cn.jiguang.connection.ChannelConnection;
import cn.jiguang.connection.SecureConnection;
import cn.jiguang.core.SdkController;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.logging.Logger;
import cn.jiguang.report.ActionManager2;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.sdk.SdkState;
import cn.jiguang.bridge.DeviceSyncHelper;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.util.PackageUtils2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionTask extends BaseTask {

    /**
     * Gives each instance an increasing id starting at 1, which finish reports.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);
    /**
     * Written by stop() from another thread and read by the read loop, hence volatile.
     */
    public volatile boolean stopped;
    private Context context;
    private final int id;
    private BaseConnection connection;
    private boolean initFailed = false;
    /**
     * Set true by schedule and cleared as soon as initConnection returns, so isRunning reports a
     * queued or starting task rather than an active read loop.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    @Override
    public void run()
    {
        String suffix = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        String message = NPStringFog.decode("") + Thread.currentThread().getId();
        String tag = NPStringFog.decode("");
        Logger.i(tag, message);
        try {
            boolean initialized = initConnection(this.context);
            this.running.set(false);
            if (!initialized) {
                Logger.dAll(tag, NPStringFog.decode(""));
                return;
            }
            // Exits when stop() sets the flag or a read throws ActionException, which is reported
            // with code 1200.
            while (!this.stopped) {
                Logger.vAll(tag, NPStringFog.decode(""));
                ByteBuffer data;
                try {
                    data = this.connection.read();
                } catch (ActionException e1) {
                    Logger.e(tag, prefix + e1 + suffix);
                    ProtocolClient.ErrorReporter.reportError(this.context, 1200,
                            prefix + e1 + suffix);
                    break;
                }
                // Processing is handed to SdkController as an UploadTask so this thread can return
                // to reading.
                dispatchBuffer(this.connection, data);
                Logger.dAll(tag, NPStringFog.decode("") + data.array().length + NPStringFog.decode("") + PackageUtils2.getPackageName(this.context));
            }
        } catch (Throwable e) {
            Logger.eAll(tag, NPStringFog.decode(""), e);
        } finally {
            this.running.set(false);
        }
        if (this.stopped) {
            Logger.dAll(tag, NPStringFog.decode(""));
        }
        // Reached after the loop ends or an unexpected Throwable. It is not reached when
        // initialization failed, because that path returns inside the try and its callees call
        // finish themselves.
        finish(1);
    }

    public void schedule()
    {
        String prefix = NPStringFog.decode("");
        // Uses the same monitor as the synchronized stop(), so scheduling and stopping never
        // interleave.
        synchronized (this) {
            try {
                this.running.set(true);
                TaskExecutor.execute(NPStringFog.decode(""), this);
            } catch (Throwable th) {
                Logger.wAll(NPStringFog.decode(""), prefix + th);
            }
        }
    }

    public synchronized void stop()
    {
        Logger.dAll(NPStringFog.decode(""), NPStringFog.decode(""));
        this.stopped = true;
        this.running.set(false);
        GeneralUtils.closeQuietly(this.connection);
        TaskExecutor.cancel(NPStringFog.decode(""));
    }

    /**
     * retry counts the login attempts left, and initConnection passes 2. Code 0 dispatches the
     * success event and returns true. A negative code calls finish(2). A positive code resets
     * stored preferences; only 108 retries. Example: 108 twice goes 2 → 1 → 0, and at 0 the
     * preferences are reset and finish(4) runs. Any other positive code is dispatched through
     * reportError without finish. When stopped, it returns false without calling finish.
     */
    private boolean connectWithRetry(int retry) {
        if (this.stopped) {
            return false;
        }
        String tag = NPStringFog.decode("");
        if (retry <= 0) {
            Logger.dAll(tag, NPStringFog.decode(""));
            resetState();
            finish(4);
            return false;
        }
        Logger.d(tag, NPStringFog.decode("") + retry);
        ProtocolClient.SessionInfo sessionInfo = fetchConnectionInfo();
        if (sessionInfo == null) {
            return false;
        }

        // startRequest returns a key that endRequest needs to pair the result with this request;
        // bootstrap uses the same bracketing.
        String key = ActionManager2.getInstance().startRequest(this.connection.host, this.connection.port, this.connection.type);
        int e1 = ProtocolClient.sendRequest(this.context, this.connection, sessionInfo.sessionId, sessionInfo.sessionKey);
        ActionManager2.getInstance().endRequest(key, e1);
        if (e1 < 0) {
            finish(2);
            return false;
        }
        if (e1 > 0) {
            resetState();
            // code 108: let the core react, then retry with one attempt less
            if (e1 == 108) {
                SdkController.onLoginRejected(this.context);
                return connectWithRetry(retry - 1);
            }
            reportError(e1);
            return false;
        }
        ConnectionManager.getInstance().dispatch(this.context, NPStringFog.decode(""), null);
        return true;
    }

    /**
     * Only broadcasts the code; the caller returns false and the task is not finished here.
     */
    private void reportError(int code) {
        String message = NPStringFog.decode("") + code;
        Logger.v(NPStringFog.decode(""), message);
        Bundle bundle = new Bundle();
        bundle.putInt(NPStringFog.decode(""), code);
        ConnectionManager.getInstance().dispatch(this.context, NPStringFog.decode(""), bundle);
    }

    /**
     * The connection is closed before the result is dispatched, and its host, port and type are
     * still read afterward for recording.
     */
    public void finish(int connectionResult)
    {
        Logger.dAll(NPStringFog.decode(""), NPStringFog.decode(""));
        GeneralUtils.closeQuietly(this.connection);

        Bundle bundle = new Bundle();
        bundle.putBoolean(NPStringFog.decode(""), this.initFailed);
        bundle.putInt(NPStringFog.decode(""), this.id);
        bundle.putInt(NPStringFog.decode(""), connectionResult);
        ConnectionManager.getInstance().dispatch(this.context, NPStringFog.decode(""), bundle);

        ActionManager2.getInstance().recordFinish(this.connection.host, this.connection.port, this.connection.type, connectionResult);
    }

    /**
     * array() hands over the whole backing array, regardless of the buffer's position or limit.
     */
    private void dispatchBuffer(BaseConnection dataConnection, ByteBuffer dataBuffer) {
        SdkController.post(new UploadTask(dataConnection, this.context, dataBuffer.array()));
    }

    /**
     * If bind fails, initFailed is set and finish(1) runs. An ActionException is reported as 1400
     * with its error code, and any other exception as 1401. On success, the connection field is
     * replaced by what connect returns.
     */
    private boolean initConnection(Context context) {
        String message = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger.d(tag, message);
        DeviceInfo.getInstance(context);
        LocationReporter config = new LocationReporter(context);
        BindSession bindSession = new BindSession(config);
        try {
            this.connection = bindSession.connect(this);
        } catch (Exception e) {
            if ((e instanceof ActionException)) {
                String errorMessage = NPStringFog.decode("") + ((ActionException) e).getErrorCode();
                Logger.wAll(tag, errorMessage);
                ProtocolClient.ErrorReporter.reportError(this.context, 1400, NPStringFog.decode("") + errorMessage);
            } else {
                ProtocolClient.ErrorReporter.reportError(this.context, 1401, NPStringFog.decode("") + e);
            }
            this.initFailed = true;
            finish(1);
            Logger.w(tag, NPStringFog.decode("") + e);
            return false;
        }
        if (connectWithRetry(2)) {
            return true;
        }
        Logger.w(tag, NPStringFog.decode(""));
        return false;
    }

    /**
     * The connection type depends on ProtocolClient.isEnabled, and the id is taken at
     * construction.
     */
    public ConnectionTask(Context context) {
        this.context = context;
        this.id = instanceCounter.incrementAndGet();
        if (ProtocolClient.isEnabled(context)) {
            this.connection = new SecureConnection(8128, 20);
        } else {
            this.connection = new ChannelConnection(8128, 20);
        }
        taskName = NPStringFog.decode("");
    }

    /**
     * Skips the network when no device sync is needed, the app is registered, a carrier string
     * exists and the install time is positive. Those stored values then become the session id and
     * key. Otherwise a bootstrap fills sessionInfo. A non-zero result is dispatched, stored
     * preferences are reset, finish(3) runs and null is returned. Example: an install time of 0
     * forces a bootstrap.
     */
    private ProtocolClient.SessionInfo fetchConnectionInfo() {
        boolean needSync = DeviceSyncHelper.syncDeviceId(this.context);
        long installTime = SdkCore.getInstallTime(this.context);
        String carrier = SdkCore.getCarrier(this.context);
        if (!needSync && SdkState.isRegistered(this.context) && !TextUtils.isEmpty(carrier) && installTime > 0L) {
            ProtocolClient.SessionInfo sessionInfo = new ProtocolClient.SessionInfo();
            sessionInfo.sessionId = installTime;
            sessionInfo.sessionKey = carrier;
            return sessionInfo;
        }

        ProtocolClient.SessionInfo sessionInfo = new ProtocolClient.SessionInfo();

        String key = ActionManager2.getInstance().startBootstrap(this.connection.host, this.connection.port, this.connection.type);
        int result = ProtocolClient.sendBootstrap(this.context, this.connection, sessionInfo);
        ActionManager2.getInstance().endBootstrap(key, result);
        if (result != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(NPStringFog.decode(""), result);
            ConnectionManager.getInstance().dispatch(this.context, NPStringFog.decode(""), bundle);
            resetState();
            finish(3);
            return null;
        }
        DeviceSyncHelper.resetSyncState(this.context);
        ConnectionManager.getInstance().dispatch(this.context, NPStringFog.decode(""), null);
        return sessionInfo;
    }

    private void resetState() {
        ProtocolClient.resetPreferences(this.context);
    }

    public boolean isRunning() {
        return this.running.get();
    }

    public BaseConnection getConnection() {
        return this.connection;
    }

    public int getId2() {
        return this.id;
    }
}
