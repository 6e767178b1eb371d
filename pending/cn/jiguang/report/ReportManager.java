/*
 * Counts report events per type, key and day in a JSON file named by the process suffix. Once a
 * day it sends that file and the base-tag file through ReportSender and deletes them. attach must
 * run first: it sets the application context that reportDaily uses and builds processSuffix.
 * report checks its input and the config switch and picks a record class, and saveRecord then
 * merges the record into the file on a TaskExecutor thread. Both paths run their file work under
 * the ReportManager class lock, so a merge and a daily send cannot interleave within one process.
 */
package cn.jiguang.report;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.core.BaseReport;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.stringdata.StringReportA;
import cn.jiguang.stringdata.StringReportB;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.report.ReportSender;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.MediaItem;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportManager {
    /**
     * Name of the second file sent by reportDaily; it is only read through getBaseTag.
     */
    private static String baseTag = "";
    /**
     * File name for this process's records. attach appends the process name with the package name
     * removed: process app.pkg:remote with package app.pkg gives :remote.
     */
    private static String processSuffix = "";
    /**
     * Application context set once by attach; null before that.
     */
    private Context appContext;

    private ReportManager() {
    }

    /**
     * Static accessor the anonymous tasks use to reach appContext; it returns null before attach.
     */
    public static Context getContext(ReportManager reportManager) {
        return reportManager.appContext;
    }

    public static ReportManager getInstance() {
        return ReportManager.SingletonHolder.getInstance();
    }

    /**
     * Only the first call does anything, so processSuffix is appended to once and later contexts
     * are ignored. On that first call, a null context throws NullPointerException.
     */
    public void attach(Context context) {
        // 仅初始化一次
        if (null == appContext) {
            appContext = context.getApplicationContext();
            // 按进程名区分记录文件
            processSuffix += PackageUtils.getProcessName(appContext).replace(appContext.getPackageName(), "");
        }
    }

    public void report(Context context, String key, String value) {
        // A null context or an empty key or value is rejected with a warning that includes the
        // value.
        if (null == context || TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + value);
            return;
        }

        // 上报开关关闭时不记录
        if (!ConfigStore.get(context, ConfigItem.reportEnabled()).booleanValue()) {
            return;
        }

        BaseReport report;
        // Only the record class depends on value: one fixed value selects StringReportA and
        // anything else StringReportB. Both get just the context and the key.
        if (TextUtils.equals(value, NPStringFog.decode(""))) {
            report = new StringReportA(context, key);
        } else {
            report = new StringReportB(context, key);
        }

        saveRecord(report);
    }

    /**
     * Queues the merge and returns at once; the record's JSON is built by toJson inside the task,
     * under the lock.
     */
    private void saveRecord(final BaseReport report) {
        BaseTask baseTask = new BaseTask() {
            @Override
            public void runTask() {
                try {
                    // 类锁保证进程内的文件读写串行执行
                    synchronized (ReportManager.class) {
                        JSONObject recordUrl = report.toJson();
                        String recordType = recordUrl.optString(NPStringFog.decode(""));
                        long reportTimestamp = recordUrl.optLong(NPStringFog.decode(""));
                        // If the record has no content object, contentUrl is null and the next
                        // line throws; the catch below logs it, and the record is dropped.
                        JSONObject contentUrl = recordUrl.optJSONObject(NPStringFog.decode(""));
                        String recordKey = contentUrl.optString(NPStringFog.decode(""));

                        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + recordUrl);
                        JSONObject allRecords;
                        JSONArray recordArray;
                        allRecords = FileUtils.readJsonObject(getProcessSuffix());

                        // A missing or unreadable file, or one without the array field, starts a
                        // new object with one fixed field and an empty array.
                        if (null == allRecords || !allRecords.has(NPStringFog.decode(""))) {
                            allRecords = new JSONObject();
                            allRecords.put(NPStringFog.decode(""), NPStringFog.decode(""));
                            recordArray = new JSONArray();
                        } else {
                            // optJSONArray returns null for a field that is not an array; the loop
                            // then throws, and the record is dropped.
                            recordArray = allRecords.optJSONArray(NPStringFog.decode(""));
                        }

                        // 同类型、同 key 且同一天的记录累加次数，否则追加新记录
                        boolean found = false;
                        // Example: a stored entry of the same type and key, timed on the same day
                        // as the new record, has its count raised from 3 to 4, and its stored time
                        // stays unchanged. The first such entry wins.
                        for (int i = 0; i < recordArray.length(); i++) {
                            JSONObject singleRecord = recordArray.optJSONObject(i);
                            if (null == singleRecord) {
                                continue;
                            }
                            String storeRecordType = singleRecord.optString(NPStringFog.decode(""));
                            if (!TextUtils.equals(recordType, storeRecordType)) {
                                continue;
                            }

                            long cacheRecordTime = singleRecord.optLong(NPStringFog.decode(""));
                            JSONObject cacheRecordContent = singleRecord.optJSONObject(NPStringFog.decode(""));
                            if (null == cacheRecordContent) {
                                continue;
                            }
                            String cacheRecordKey = cacheRecordContent.optString(NPStringFog.decode(""));
                            if (!TextUtils.equals(recordKey, cacheRecordKey)) {
                                continue;
                            }

                            int cacheRecordCount = cacheRecordContent.optInt(NPStringFog.decode(""));
                            // An entry from another day is skipped, so each day gets its own entry
                            // for the same type and key.
                            if (MediaItem.isSameDay(reportTimestamp, cacheRecordTime)) {
                                found = true;

                                cacheRecordContent.put(NPStringFog.decode(""), ++cacheRecordCount);

                                break;
                            }
                        }

                        // With no match, the whole new record is appended, including its own
                        // count.
                        if (!found) {
                            recordArray.put(recordUrl);
                        }

                        allRecords.put(NPStringFog.decode(""), recordArray);
                        // The merged object is written back whole under the same file name.
                        FileUtils.writeJsonObject(getProcessSuffix(), allRecords);
                    }
                } catch (Throwable e) {
                    ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
                }
            }
        };
        TaskExecutor.execute(NPStringFog.decode(""), baseTask);
    }

    public static String getProcessSuffix() {
        return processSuffix;
    }

    public static String getBaseTag() {
        return baseTag;
    }

    /**
     * Checks the time on the caller's thread and sends on a TaskExecutor thread. It uses
     * appContext, so attach must have run.
     */
    public void reportDaily() {
        long lastReportTime = ConfigStore.get(appContext, ConfigItem.lastDailyReportTime()).longValue();
        // 初始化
        if (0 == lastReportTime) {
            // The first call only stores the current time, so the first send comes a day later
            // rather than at once.
            lastReportTime = System.currentTimeMillis();
            ConfigStore.set(appContext, new ConfigItem[]{ConfigItem.lastDailyReportTime().withValue(lastReportTime)});
        }

        // 距上次上报不足一天时不处理
        if (System.currentTimeMillis() - lastReportTime < 24 * 60 * 60 * 1000) {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms; for example, a call 23 hours after the stored
            // time returns here.
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }

        // Copied into a final local so the anonymous task can read it.
        final long lastReportTime1 = lastReportTime;
        BaseTask baseTask = new BaseTask()  {
            @Override
            public void runTask() {
                try {
                    synchronized (ReportManager.class) {

                        // Passes the previous send time and the one-day interval to
                        // CounterReporter before the files are sent.
                        CounterReporter.scheduleReport(getContext(ReportManager.this), lastReportTime1, 24 * 60 * 60 * 1000);
                        reportFile(getProcessSuffix());
                        reportFile(getBaseTag());

                        // The stored time moves forward only after both files are handled. If
                        // anything throws first, the catch skips this line, and the next call
                        // after the day mark tries again.
                        ConfigStore.set(getContext(ReportManager.this), new ConfigItem[]{ConfigItem.lastDailyReportTime().withValue(System.currentTimeMillis())});
                    }
                } catch (Throwable e) {
                    ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
                }
            }

            // 上报指定文件中的记录，上报后删除该文件
            private void reportFile(String tag) {
                JSONObject storeRecord = FileUtils.readJsonObject(tag);
                String tag1 = NPStringFog.decode("");
                // A missing file, or one without the array field, is only logged and left in
                // place.
                if (null == storeRecord || !storeRecord.has(NPStringFog.decode(""))) {
                    Logger2.debug(tag1, new StringBuilder(NPStringFog.decode("")).append(tag).toString());
                } else {
                    Logger2.debug(tag1, new StringBuilder(NPStringFog.decode("")).append(tag).toString());
                    ReportSender.send(getContext(ReportManager.this), storeRecord, NPStringFog.decode(""));
                    // The file is deleted as soon as ReportSender.send returns; this code does not
                    // check the send's outcome, so the records are not kept for a retry.
                    FileUtils.deleteFileByName(tag);
                }
            }
        };
        TaskExecutor.execute(NPStringFog.decode(""), baseTask);
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, thread-safely, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final ReportManager INSTANCE = new ReportManager();

        public static ReportManager getInstance() {
            return INSTANCE;
        }
    }
}
