/*
 * Starts a scan through BluetoothScanner2 when FrequencyLimiter allows key 2400, passing a
 * SdkReportCallback that reports the result later. saveTime is not called here; it runs from the
 * callback through sendLog, and only after a result has been stored.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

public final class SdkReporter
        extends BaseTask {
    @Override
    public final String getTaskKey() {
        return NPStringFog.decode("");
    }

    private SdkReporter() {
    }

    // Used by the holder to create the single instance.
    public SdkReporter(byte unused) {
        this();
    }

    /**
     * Static entry point that lets SdkReportCallback record the time through saveTime.
     */
    public static void sendLog(SdkReporter reporter, String tag) {
        saveTime(tag);
    }

    public static SdkReporter getInstance() {
        return SdkReporterHolder.getInstance();
    }

    @Override
    public final void onToggle(boolean paramBoolean) {
        try {
            SessionConfig localSessionConfig = SessionConfig.getInstance();
            // When the limiter refuses, no scan is started and no time is saved.
            if (FrequencyLimiter.getInstance().allow(2400, paramBoolean)) {
                BluetoothScanner2.getInstance().startScan(new SdkReportCallback(this, localSessionConfig), paramBoolean);
            }
            return;
        } catch (Throwable localThrowable) {
            cn.jiguang.log.ErrorLogger.D(localThrowable, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }
}
