/*
 * Counts app starts in the main process and in other processes, plus duplicate starts, keeping
 * each counter in ConfigStore, and reports a combined total. handleBundle, when the remote SDK
 * flag is on, adds one to the main-process count once per main process, adds one to the
 * other-process count once per other process, and adds one to the duplicate count at most once per
 * other process when a bundle brings a new start id. scheduleReport later reads the three counts
 * on TaskExecutor and computes main + other − duplicate. It then resets all three stored counts
 * and sends the total as IntReport JSON through ReportSender. Static fields hold per-process
 * state, so each increment happens once per process lifetime.
 */
package cn.jiguang.report;

import android.content.Context;
import android.os.Bundle;

import app.util.StringFormatter;

import cn.jiguang.anr.RemoteConfigManager;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.intdata.IntReport;
import cn.jiguang.logging.Logger2;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.report.ReportSender;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class CounterReporter {
    public static void scheduleReport(final Context context, final long lastReportTime, final long duration) {
        Runnable runnable = new Runnable() {
            private int updateCounts() {
                int startIdCount = StartIdStore.readCount(context);
                int launchCount = SessionCounter.readCount(context);
                int otherSessionCount = SessionCounter.readOtherCount(context);
                // For example, a main count of 3, an other count of 2 and a duplicate count of 1
                // give a total of 4.
                int totalCount = launchCount + startIdCount - otherSessionCount;
                Logger2.debug(NPStringFog.decode(""), StringFormatter.concat(NPStringFog.decode(""), startIdCount, launchCount, NPStringFog.decode(""), NPStringFog.decode("")).append(otherSessionCount).append(NPStringFog.decode("")).append(totalCount).toString());

                boolean needUpdate = false;

                // 非主进程启动时间距上次上报已满 duration 时，总数减 1，计数复位为 1，否则复位为 0
                if (SessionCounter.getTimestamp() - lastReportTime >= duration) {
                    // timestamp stays 0 in a process where SessionCounter.initStartId never ran,
                    // so with a positive lastReportTime and a non-negative duration this branch is
                    // skipped there.
                    totalCount = totalCount - 1;
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + totalCount);
                    needUpdate = true;
                }

                // Resetting to 1 pairs with the decrement: with all three keys at 1, the next
                // total starts at 1 + 1 − 1 = 1, so the start removed from this report is carried
                // into the next one.
                StartIdStore.saveCount(context, needUpdate ? 1 : 0);
                SessionCounter.saveOtherCount(context, needUpdate ? 1 : 0);
                SessionCounter.saveCount(context, needUpdate ? 1 : 0);

                return totalCount;
            }

            @Override
            public void run() {
                // Counts are reset inside updateCounts before the report is built, so the stored
                // counts are already cleared even if sending fails.
                int totalCount = updateCounts();
                IntReport launch = new IntReport(context);
                launch.setValue(totalCount);

                JSONObject json = launch.toJson();
                Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(json.toString()).toString());
                ReportSender.send(context, json, NPStringFog.decode(""));
            }
        };
        // The work runs on the executor, so scheduleReport returns before any count is read or
        // sent.
        TaskExecutor.execute(NPStringFog.decode(""), runnable);
    }

    public static void handleBundle(Context context, Bundle bundle) {
        // StartIdStore acts only in the main process and SessionCounter only in other processes,
        // so each process kind gets its own counter from the same three calls.
        if (RemoteConfigManager.loadSdkEnabled()) {
            StartIdStore.refresh(context);
            SessionCounter.init(context);
            SessionCounter.onBundle(context, bundle);
        }
    }

    // 主进程启动次数计数
    public static class StartIdStore {
        /**
         * 0 means this process has not been counted yet; it is set once from
         * JCoreManager.getStartId.
         */
        private static long startId = 0;

        public static void refresh(Context context) {
            initStartId(context);
        }

        public static int readCount(Context context) {
            return loadCount(context);
        }

        public static void saveCount(Context context, int count) {
            writeCount(context, count);
        }

        private static void writeCount(Context context, int count) {
            // Locking the class object uses the same monitor as the static synchronized methods,
            // so writes cannot interleave with initStartId or loadCount.
            synchronized (CounterReporter.StartIdStore.class) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + count);
                ConfigStore.set(context, new ConfigItem[]{ConfigItem.mainProcessStartCount().withValue(count)});
            }
        }

        private static synchronized void initStartId(Context context) {
            if (!PackageUtils.isMainProcess(context)) {
                return;
            }
            if (0 == startId) {
                // only main process init startId.
                startId = JCoreManager.getStartId(context);
                // The read-then-write runs under the class lock held by initStartId, and loadCount
                // and writeCount re-enter that same monitor.
                writeCount(context, loadCount(context) + 1);
            }
        }

        private static synchronized int loadCount(Context context) {
            return ConfigStore.get(context, ConfigItem.mainProcessStartCount()).intValue();
        }
    }

    // 非主进程启动次数及重复计数
    public static class SessionCounter {
        // 上次计数的startId
        private static long lastStartId = 0;

        /**
         * A non-zero value marks this non-main process as already counted and is required before a
         * duplicate can be counted.
         */
        private static long localStartId = 0;

        /**
         * Wall-clock time of this process's first count, compared by scheduleReport with
         * lastReportTime.
         */
        private static long timestamp;
        /**
         * Limits the duplicate increment to one per process.
         */
        private static boolean reported = false;

        public static long getTimestamp() {
            return timestamp;
        }

        public static int readCount(Context context) {
            return loadCount(context);
        }

        public static int readOtherCount(Context context) {
            return loadOtherCount(context);
        }

        public static void init(Context context) {
            initStartId(context);
        }

        private static synchronized void initStartId(Context context) {
            if (PackageUtils.isMainProcess(context)) {
                return;
            }
            if (0 == localStartId) {
                // only other process init localStartId.
                localStartId = JCoreManager.getStartId(context);
                // 记录本次启动的时间戳
                timestamp = System.currentTimeMillis();

                // 启动次数+1
                writeCount(context, loadCount(context) + 1);

                // 复位重复计数标志
                reported = false;
            }
        }

        public static void onBundle(Context context, Bundle bundle) {
            handleStartBundle(context, bundle);
        }

        /**
         * Writes the duplicate-start key, not the other-process key.
         */
        public static void saveCount(Context context, int count) {
            writeOtherCount(context, count);
        }

        private static void writeCount(Context context, int count) {
            synchronized (CounterReporter.SessionCounter.class) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + count);
                ConfigStore.set(context, new ConfigItem[]{ConfigItem.otherProcessStartCount().withValue(count)});
            }
        }

        private static void writeOtherCount(Context context, int count) {
            synchronized (CounterReporter.SessionCounter.class) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + count);
                ConfigStore.set(context, new ConfigItem[]{ConfigItem.duplicateStartCount().withValue(count)});
            }
        }

        /**
         * Writes the other-process start key.
         */
        public static void saveOtherCount(Context context, int count) {
            writeCount(context, count);
        }

        private static synchronized void handleStartBundle(Context context, Bundle bundle) {
            if (PackageUtils.isMainProcess(context)) {
                return;
            }

            // 首次调用时初始化startId，包括启动次数+1
            initStartId(context);

            // startId 不合法时直接返回
            long currentStartId = bundle.getLong(NPStringFog.decode(""), 0L);
            // A missing key falls back to 0 and is ignored, as are negative ids, but the start
            // count has already been added above.
            if (currentStartId <= 0) {
                return;
            }

            if (0 == lastStartId) {
                // The last id is loaded lazily from storage, so an id stored by an earlier run is
                // not taken as new.
                lastStartId = ConfigStore.get(context, ConfigItem.lastStartId()).longValue();
            }

            // An id equal to the last one changes nothing; a different id is stored at once,
            // whether or not it is counted.
            if (lastStartId != currentStartId) {
                lastStartId = currentStartId;
                ConfigStore.set(context, new ConfigItem[]{ConfigItem.lastStartId().withValue(currentStartId)});

                // 本进程已初始化且尚未计数时，重复计数 +1（每次运行只计一次）
                if (0 != localStartId && !reported) {
                    reported = true;
                    // Because reported stays true until a new process inits, later new ids in this
                    // process only update the stored id.
                    writeOtherCount(context, loadOtherCount(context) + 1);
                }
            }
        }

        private static synchronized int loadCount(Context context) {
            return ConfigStore.get(context, ConfigItem.otherProcessStartCount()).intValue();
        }

        private static synchronized int loadOtherCount(Context context) {
            return ConfigStore.get(context, ConfigItem.duplicateStartCount()).intValue();
        }
    }
}
