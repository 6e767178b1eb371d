/*
 * Detects a blocked thread by posting a reset task through a Scheduler, sleeping for the timeout,
 * and then checking whether the task has run. If it has not, the watchdog confirms with
 * ActivityManager that this app's process is listed as NOT_RESPONDING, then builds an AnrReport
 * and calls the callback. The elapsed and reported atomics are shared between this loop and
 * whichever thread the scheduler runs the reset task on. The reported flag keeps one stall from
 * being reported twice.
 */
package cn.jiguang.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.crashmodel.AnrReport;
import cn.jiguang.logging.Logger2;
import cn.jiguang.task.BaseTask;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.util.StringFormatter;

final class AnrWatchdog extends Thread {

    public interface AnrCallback {
        void onAnr(AnrReport report);
    }

    private final boolean ignoreDebugger;
    private final AnrCallback callback;
    private final long timeout;
    private final Context context;
    /**
     * Milliseconds added since the last reset; zero means the last posted reset task has run.
     */
    private final AtomicLong elapsed = new AtomicLong(0);
    /**
     * Set after a report or a debugger skip; only resetCallback clears it, so one stall yields at
     * most one callback.
     */
    private final AtomicBoolean reported = new AtomicBoolean(false);
    private final Scheduler scheduler;
    private final BaseTask resetCallback = new BaseTask() {
        @Override
        public void execute() {
            elapsed.set(0);
            reported.set(false);
        }
    };

    public AnrWatchdog(long timeoutTimeMilliseconds, boolean ignoreDebugger, AnrCallback callback, Context context) {
        this(timeoutTimeMilliseconds, ignoreDebugger, callback, new DefaultScheduler(), context);
    }

    /**
     * The scheduler both receives the reset task and supplies the thread named in each report.
     */
    public AnrWatchdog(long timeoutTimeMilliseconds, boolean ignoreDebugger, AnrCallback callback, Scheduler scheduler, Context context) {

        this.ignoreDebugger = ignoreDebugger;
        this.callback = callback;
        this.timeout = timeoutTimeMilliseconds;
        this.scheduler = scheduler;
        this.context = context;

    }


    /**
     * A missing context, service or process name, a failing call or an empty list each give false,
     * so an unrun reset task alone never leads to a report.
     */
    private boolean isAppNotResponding() {
        String tag = NPStringFog.decode("");
        if (context == null) {
            Logger2.warn(tag, NPStringFog.decode(""));
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(NPStringFog.decode(""));
        if (am == null) {
            Logger2.warn(tag, NPStringFog.decode(""));
            return false;
        }
        List<ActivityManager.ProcessErrorStateInfo> procs;
        try {
            procs = am.getProcessesInErrorState();
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), tag);
            return false;
        }
        if (procs == null || procs.isEmpty()) {
            Logger2.debug(tag, NPStringFog.decode(""));
            return false;
        }

        String pkg = context.getPackageName();
        String pname = PackageUtils.getProcessName(context);
        if (pname == null) {
            Logger2.warn(tag, NPStringFog.decode(""));
            return false;
        }

        // Only an ANR reported for this app's own process counts
        for (ActivityManager.ProcessErrorStateInfo errInfo : procs) {
            if (errInfo == null) {
                continue;
            }
            Logger2.debug(tag, NPStringFog.decode("") + errInfo.condition
                    + NPStringFog.decode("") + errInfo.processName
                    + NPStringFog.decode("") + errInfo.shortMsg);
            if (errInfo.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                continue;
            }
            // Comparing with the package name also matches the default process, whose name is the
            // package name.
            if (TextUtils.equals(errInfo.processName, pname) || TextUtils.equals(errInfo.processName, pkg)) {
                return true;
            }
        }
        Logger2.debug(tag, NPStringFog.decode(""));
        return false;
    }

    @Override
    public void run() {
        setName(NPStringFog.decode(""));
        boolean reportAnrEnabled;
        long interval = timeout;
        while (!isInterrupted()) {
            // Remote config is read every cycle; when it turns off the thread ends, and a later
            // start2 will create a new one.
            reportAnrEnabled = RemoteConfigManager.loadSdkEnabled() && RemoteConfigManager.isSecondaryFlagEnabled(context);
            String tag = NPStringFog.decode("");
            if (!reportAnrEnabled) {
                Logger2.debug(tag, NPStringFog.decode(""));
                break;
            }
            // Posting only when the counter is zero keeps one reset task pending at a time. With
            // timeout 10000, cycle one posts and sets 10000; if the task still has not run, cycle
            // two posts nothing and sets 20000.
            boolean pre = elapsed.get() == 0;
            elapsed.addAndGet(interval);
            // The posted task resets the counter; if it is still set after sleeping, the main thread is blocked
            if (pre) {
                scheduler.post(resetCallback);
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns, which is how AnrMonitor.stop ends the
                // thread during a sleep.
                Thread.currentThread().interrupt();
                String warning = e.getMessage();
                Logger2.warn(tag, NPStringFog.decode("") + warning);
                return;
            }
            // After a report, later cycles only sleep and add to elapsed until the reset task
            // clears both fields.
            if (elapsed.get() != 0 && !reported.get()) {
                if (!ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    Logger2.warn(tag, NPStringFog.decode(""));
                    // A debugger paused at a breakpoint stalls threads, so the stall is marked
                    // reported without a callback.
                    reported.set(true);
                    continue;
                }
                reportAnrEnabled = RemoteConfigManager.loadSdkEnabled() && RemoteConfigManager.isSecondaryFlagEnabled(context);
                if (!reportAnrEnabled) {
                    Logger2.debug(tag, NPStringFog.decode(""));
                    return;
                }

                if (isAppNotResponding()) {
                    Logger2.warn(tag, NPStringFog.decode(""));
                    String header = StringFormatter.concat(new StringBuilder(NPStringFog.decode("")),
                            timeout,
                            NPStringFog.decode("")
                    );
                    // The thread comes from the scheduler, not from this watchdog thread.
                    AnrReport report = new AnrReport(header, scheduler.getThread());
                    callback.onAnr(report);
                    interval = timeout;
                    reported.set(true);
                }
            }
        }
    }
}
