/*
 * Keeps one ANR watchdog thread in a static field under a shared lock: start2 starts a new one
 * unless a live one exists, stop interrupts it, and each detected ANR is wrapped with the blocked
 * thread into a ThreadThrowable handed to CrashHandler.
 */
package cn.jiguang.anr;

import android.content.Context;

import cn.jiguang.crashmodel.AdIdInfo;
import cn.jiguang.crashmodel.AnrReport;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

public class AnrMonitor {

    private static final Object lock = new Object();
    private static AnrWatchdog current = null;

    /**
     * Interrupting wakes the watchdog from its sleep so its loop returns; clearing current lets
     * the next start2 build a new thread.
     */
    public static void stop() {
        synchronized (lock) {
            if (current != null) {
                current.interrupt();
                current = null;
                Logger2.debug(NPStringFog.decode(""),
                        NPStringFog.decode(""));
            }
        }
    }

    public static void start2(final Context context) {
        synchronized (lock) {
            // A finished watchdog, such as one whose loop ended because reporting was disabled, is
            // replaced.
            if (current != null && current.isAlive()) {
                Logger2.debug(NPStringFog.decode(""),
                        NPStringFog.decode(""));
                return;
            }
            current = null;
            current = new AnrWatchdog(10000L, false, new AnrWatchdog.AnrCallback() {
                @Override
                public void onAnr(AnrReport report) {
                    AnrMonitor.reportAnr(report);
                }
            }, context);
            current.start();
        }
    }

    public static void reportAnr(AnrReport report) {
        submitReport(report);

    }

    private static void submitReport(AnrReport report) {
        AdIdInfo adInfo = new AdIdInfo();
        adInfo.setType(NPStringFog.decode(""));
        ThreadThrowable throwable = new ThreadThrowable(adInfo, report, report.getThread(), true);
        CrashHandler.getInstance().reportThrowable(throwable);
    }


}
