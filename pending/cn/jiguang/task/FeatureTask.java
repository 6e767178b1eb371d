/*
 * Base class for a keyed, periodic feature. Subclasses supply getKey and override the boolean
 * hooks. execute requires canProceed, isEnabled, a positive SdkCore install time and an elapsed
 * CoreBridge interval, and then queues a ProcessTask on ReportSender only when shouldRun or
 * needsSync holds. That task calls handle, which marks the run in CoreBridge and records
 * timestamps through TaskPrefs. dispatchEvent instead queues a DisplayTask for an incoming Bundle,
 * which logs it and, when isAllowed holds, records both timestamps. The inner tasks are
 * non-static, so each one calls back into the instance that created it.
 */
package cn.jiguang.task;

import app.util.StringFormatter;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.action3.CoreBridge;
import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.ReportSender;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class FeatureTask {

    public abstract String getKey(Context context);

    /**
     * shouldRun and needsSync both default to false, so execute never queues a ProcessTask for a
     * subclass that overrides neither.
     */
    public boolean shouldRun(Context context, String str) {
        return false;
    }

    public boolean needsSync(Context context, String str) {
        return false;
    }

    /**
     * canProceed, isEnabled and isAllowed default to true; a subclass gates its work by overriding
     * them.
     */
    public boolean canProceed(){
        return true;
    };

    public boolean isEnabled() {
        return true;
    }

    public boolean isAllowed() {
        return true;
    }

    // 距上次更新时间达到间隔即视为超时
    public boolean isTimeout(Context context, String key) {
        // getCurrentTime is scaled by 1000 before it is compared with SdkCore.getUpdateTime and
        // with the per-key interval from CoreBridge.
        long currentTime = DeviceInfo.getCurrentTime(context) * 1000L;
        long interval = CoreBridge.getInterval(key);
        // Math.abs makes an update time in the future count as elapsed too. Example: with an
        // interval of 3,600,000, a current value of 10,000,000 and an update time of 6,000,000,
        // the difference is 4,000,000, so the task times out.
        long timeDiff = Math.abs(currentTime - SdkCore.getUpdateTime(context));
        if (timeDiff >= interval) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return true;
        }
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        return false;
    }

    /**
     * Only an install time above zero counts as stored data; 0 or a negative value does not.
     */
    public boolean hasStoredData(Context context) {
        long installTime = SdkCore.getInstallTime(context);
        if (installTime <= 0){
            return false;
        }
        return true;
    }

    public void recordRun(Context context, String str) {
        TaskPrefs.recordTimestamp(context, str);
    }

    public void recordFinish(Context context, String str) {
        TaskPrefs.recordTime(context, str);
    }



    /**
     * Runs on the executor through DisplayTask. When isAllowed holds, recordRun saves a timestamp
     * through saveLong and recordFinish saves another through recordTime, both under this key.
     */
    private void process(Context context, String key, Bundle bundle) {
        logBundle(key, bundle);
        boolean isAllowed = isAllowed();
        Logger2.debug(NPStringFog.decode(""), key + NPStringFog.decode("") + isAllowed);
        if (isAllowed) {
            recordRun(context, key);
            recordFinish(context, key);
        }
    }

    /**
     * All four checks are evaluated before they are combined so that each value can be logged;
     * isTimeout therefore runs even when an earlier check is false.
     */
    private boolean checkConditions(Context context, String key) {
        boolean isUseful = canProceed();
        boolean isEnable = isEnabled();
        boolean hasData = hasStoredData(context);
        boolean isTimeOut = isTimeout(context, key);
        boolean result = isUseful &&
                isEnable &&
                hasData &&
                isTimeOut;

        Logger2.debug(NPStringFog.decode(""), key + NPStringFog.decode("") + result
                + NPStringFog.decode("") + isUseful
                + NPStringFog.decode("") + isEnable
                + NPStringFog.decode("") + hasData
                + NPStringFog.decode("") + isTimeOut);
        return result;
    }

    /**
     * shouldRun and needsSync are evaluated again here on the executor thread, so their current
     * values decide the work. Each true hook triggers its own record step, independently of the
     * other.
     */
    private void handle(Context context, String key) {
        boolean shouldRun = shouldRun(context, key);
        Logger2.debug(NPStringFog.decode(""), key + NPStringFog.decode("") + shouldRun);
        if (shouldRun) {
            CoreBridge.markRun(key);
            recordRun(context, key);
        }
        boolean needsSync = needsSync(context, key);
        Logger2.debug(NPStringFog.decode(""), key + NPStringFog.decode("") + needsSync);
        if (needsSync) {
            recordFinish(context, key);
        }
    }

    /**
     * A Bundle is gated only by canProceed; the enable, install and timeout checks that execute
     * uses do not apply here.
     */
    public void dispatchEvent(Context context, Bundle bundle) {
        String key = getKey(context);
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + key + NPStringFog.decode(""));
        boolean isUseful = canProceed();
        Logger2.debug(NPStringFog.decode(""), key + NPStringFog.decode("") + isUseful);
        if (isUseful) {
            ReportSender.submit(new DisplayTask(context, key, bundle));
        }
    }

    public void execute(Context context) {
        try {
            String key = getKey(context);
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + key + NPStringFog.decode(""));
            // shouldRun and needsSync are evaluated even when the conditions fail, so all three
            // appear in the log; only a true result from checkConditions lets them matter.
            boolean isRunning = checkConditions(context, key);
            boolean shouldRun = shouldRun(context, key);
            boolean needsSync = needsSync(context, key);
            Logger2.debug(NPStringFog.decode(""), key + NPStringFog.decode("") + isRunning + NPStringFog.decode("") + shouldRun + NPStringFog.decode("") + needsSync);
            // 满足运行条件且需要获取或更新时，异步执行任务
            if (isRunning) {
                if (shouldRun || needsSync) {
                    ReportSender.submit(new ProcessTask(context, key));
                }
            }
        } catch (Throwable t) {
            // Any failure, including one from getKey or a subclass hook, is logged and not
            // rethrown.
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t);
        }
    }



    public void logBundle(String key, Bundle bundle) {
        if (bundle != null) {
            Logger2.debug(NPStringFog.decode(""), StringFormatter.newBuilder(key, NPStringFog.decode("")).append(bundle.toString()).toString());
        }
    }

    /**
     * These static helpers let the inner tasks call the private process and handle methods on the
     * given instance.
     */
    public static void runDisplay(FeatureTask task, Context context, String key, Bundle bundle) {
        task.process(context, key, bundle);
    }

    public static void runTask(FeatureTask task, Context context, String key) {
        task.handle(context, key);
    }

    // 异步执行获取与更新流程
    public class ProcessTask extends BaseTask {
        private Context context;
        private String key;

        public ProcessTask(Context context, String key) {
            this.context = context;
            this.key = key;
            // taskName joins the key with a fixed suffix, giving each feature's task its own name.
            this.taskName = StringFormatter.concat(key, NPStringFog.decode(""));
        }

        /**
         * Overrides run directly, so BaseTask's runTask/execute chain is bypassed; a failure is
         * logged as a warning together with the key.
         */
        @Override
        public void run() {
            try {
                FeatureTask.runTask(FeatureTask.this, context,
                        this.key);
            } catch (Throwable throwable) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("")
                        + key + NPStringFog.decode("") + throwable.getMessage());
            }
        }
    }

    // 异步处理收到的 Bundle
    public class DisplayTask extends BaseTask {
        private Bundle bundle;
        private Context context;
        private String key;

        public DisplayTask(Context context, String key, Bundle bundle) {
            this.context = context;
            this.key = key;
            this.bundle = bundle;
            this.taskName = StringFormatter.concat(key, NPStringFog.decode(""));
        }

        /**
         * Failures here go to ErrorLogger rather than to a warning log.
         */
        @Override
        public void run() {
            try {
                runDisplay(FeatureTask.this, context, this.key, this.bundle);
            } catch (Throwable throwable) {
                ErrorLogger.logFailure(throwable, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            }
        }
    }
}
