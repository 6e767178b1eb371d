/*
 * Counts network requests and bytes per day and per month, checks those totals against limits, and
 * keeps a per-day JSON file of traffic grouped by source, which is reported once a day. Callers
 * record traffic through the record methods. Each one builds a TimedReport, and recordEvent either
 * dispatches it as an action from the main process or passes its JSON to mergeStats. mergeStats
 * runs on a background task, adds the numbers to the counters through accumulateTraffic, and folds
 * them into today's stats file. Counters and limits are mirrored in ConfigStore, zeroed by
 * resetIfNewDay when the stored day start changes, and checked by enforceLimits and the two quota
 * methods.
 */
package cn.jiguang.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.action.ConnectionManager;
import cn.jiguang.action.TransportManager;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.core.BaseReport;
import cn.jiguang.net.ProtocolClient;
import cn.jiguang.stats.TimedReport;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.report.ReportSender;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络流量统计
 */
public class TrafficStats {

    /**
     * Static, so one value is shared process-wide; loadSettings and applyRemoteConfig overwrite it
     * only when they read a positive number.
     */
    public static long monthlyCountLimit = 3000;

    /**
     * Default ceiling on requests counted in a day; an over-limit check fails only when the count
     * is strictly greater than this value.
     */
    public static long dailyCountLimit = 7000;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, compared with monthlySentBytes + monthlyRecvBytes.
     */
    public static long monthlyByteLimit = 100 * 1024 * 1024;

    /**
     * 300 * 1024 * 1024 = 314,572,800, which still fits in int arithmetic before it is widened to
     * long, so the product does not overflow.
     */
    public static long dailyByteLimit = 300 * 1024 * 1024;

    /**
     * Key under which saveStats broadcasts the counter snapshot through
     * PackageUtils.sendPushBroadcast.
     */
    public static String statsKey = "";

    /**
     * Boxed so that null can mean "not yet loaded"; once loadSettings sets it, non-forced loads
     * return early.
     */
    private Boolean loaded;

    /**
     * In-memory copy of the day start last applied by resetIfNewDay; when positive it takes
     * precedence over the value read from ConfigStore.
     */
    private long resetKey;

    /**
     * Running totals, persisted to ConfigStore on each accumulateTraffic call and zeroed together
     * by resetIfNewDay.
     */
    private long dailyCount;

    private long dailySentBytes;

    private long dailyRecvBytes;

    private long monthlyCount;

    private long monthlySentBytes;

    private long monthlyRecvBytes;

    /**
     * Parsed contents of today's stats file. loadTodayStats fills it lazily, mergeStats replaces
     * it, and resetIfNewDay clears and reloads it.
     */
    private JSONObject stats;

    private Context context;

    /**
     * Starting at zero means the first accumulateTraffic call always passes the interval test.
     */
    private long lastFlushTime = 0;  //最后刷新时间

    /**
     * In milliseconds; limits the logging and enforceLimits work in accumulateTraffic to at most
     * once per interval.
     */
    private long flushInterval = 3000; //刷新间隔 3秒

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first initialised, and JVM class
     * initialisation makes that happen once even under concurrent callers.
     */
    public static final class InstanceHolder {
        private static final TrafficStats INSTANCE = new TrafficStats();

        public static TrafficStats get() {
            return INSTANCE;
        }
    }

    public static TrafficStats getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Captures the application context and runs a non-forced loadSettings, so the first
     * getInstance call brings counters and limits in from ConfigStore.
     */
    private TrafficStats() {
        this.context = AppContext.get();

        loadSettings(false);
    }

    /**
     * Parses both strings with the same date pattern and returns whole days from date2 to date1,
     * truncated by integer division; for example, date1 two days after date2 gives 172,800,000 ms
     * / 1000 / 3600 / 24 = 2. DateFormat.parse(String) reads from the start of the text, so
     * trailing characters after the date are ignored. Any parse failure returns Long.MAX_VALUE,
     * which writeStatsFile treats as older than its 15-day cutoff.
     */
    private long daysBetween(String date1, String date2) {
        try {
            long quot;
            SimpleDateFormat format = new SimpleDateFormat(NPStringFog.decode(""));
            Calendar cale = Calendar.getInstance();
            cale.setTime(format.parse(date1));
            Calendar calend = Calendar.getInstance();
            calend.setTime(format.parse(date2));

            long time1 = cale.getTimeInMillis();
            long time2 = calend.getTimeInMillis();
            quot = (time1 - time2) / 1000 / 3600 / 24;
            return quot;
        } catch (Exception e) {

        }
        return Long.MAX_VALUE;
    }

    /**
     * Checks the URL against a fixed sequence of substrings and returns on the first match, so an
     * earlier pattern shadows any later one it overlaps. After all of those, it applies a single
     * prefix test; otherwise the URL is returned unchanged. A null url throws NullPointerException
     * from contains; recordFromBundle and recordHttpRequest swallow that inside their catch
     * blocks.
     */
    private String normalizeUrl(String url) {

        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }
        if (url.contains(NPStringFog.decode(""))) {
            return "";
        }

        // Reached only after every contains test has failed.
        if (url.startsWith(NPStringFog.decode(""))) {
            return "";
        }

        return url;
    }

    /**
     * 上报流量
     */
    private void reportStats() {
        // The task runs on TaskExecutor. Under the class lock it reads yesterday's file and sends
        // it only when the file has the expected key, then stamps trafficReportTime so that
        // reportIfDue waits another 24 hours. If anything throws, the error is logged and the
        // stamp is not written, so the next reportIfDue call tries again.
        BaseTask task = new BaseTask() {
            @Override
            public void runTask() {
                String prefix = NPStringFog.decode("");
                try {
                    // mergeStats' task holds the same TrafficStats.class lock, so the two
                    // background jobs never run at the same time.
                    synchronized (TrafficStats.class) {
                        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                        JSONObject stats = getYesterdayStats(TrafficStats.this);
                        Logger2.debug(NPStringFog.decode(""), prefix + stats);
                        // stats is null when yesterday's file is missing or is not valid JSON,
                        // because loadYesterdayStats returns null on a parse failure.
                        if (stats != null && stats.has(NPStringFog.decode(""))) {
                            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                            // The report time is written only after send returns without throwing.
                            ReportSender.send(getContext(TrafficStats.this), stats,
                                    NPStringFog.decode(""));

                            //更新时间
                            ConfigStore.set(getContext(TrafficStats.this), new ConfigItem[]{
                                    ConfigItem.trafficReportTime().withValue(System.currentTimeMillis())});
                        }
                    }
                } catch (Throwable e) {
                    String tag = NPStringFog.decode("");
                    ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
                }
            }
        };
        TaskExecutor.execute(NPStringFog.decode(""),
                task);
    }

    /**
     * 检测是否上报流量
     */
    public void reportIfDue() {
        // When no time is stored yet, the current time is stored, so a fresh install first reports
        // at least 24 hours later rather than at once.
        long lastTimeAll = ConfigStore.get(context, ConfigItem.trafficReportTime()).longValue();
        if (0 == lastTimeAll) {
            // 若值等于默认值
            lastTimeAll = System.currentTimeMillis();
            ConfigStore.set(context, new ConfigItem[]{ConfigItem.trafficReportTime().withValue(lastTimeAll)});
        }
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, NPStringFog.decode("") + lastTimeAll + NPStringFog.decode(""));

        long now = System.currentTimeMillis();
        Logger2.debug(tag, NPStringFog.decode("") + now);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms; for example, a last report 23h59m ago gives
        // 86,340,000, which is below the window, so the method returns.
        if (now - lastTimeAll < 24 * 60 * 60 * 1000) {
            Logger2.debug(tag, NPStringFog.decode(""));
            return;
        }
        Logger2.debug(tag, NPStringFog.decode(""));
        reportStats();
    }

    /**
     * Formats today's date, or yesterday's when readYesterday is true, into a file name inside a
     * subdirectory of the app files dir and returns that file's text. Calendar.add handles month
     * and year rollover, so the 1st of a month maps to the last day of the previous month. Any
     * error is logged and the fallback value is returned.
     */
    private String readStatsFile(Context context, boolean readYesterday) {
        try {
            Calendar cale = Calendar.getInstance();
            if (readYesterday) {
                cale.add(Calendar.DATE, -1);
            }
            SimpleDateFormat sdf = new SimpleDateFormat(NPStringFog.decode(""));
            String fileDate = sdf.format(cale.getTime());

            File filesDir = new File(context.getFilesDir() + NPStringFog.decode(""));
            File file = new File(filesDir, fileDate + NPStringFog.decode(""));
            return FileUtils.readText(file);
        } catch (Throwable e) {
            String tag = NPStringFog.decode("");
            ErrorLogger.logException(NPStringFog.decode(""),
                    tag, e);
        }
        return "";
    }

    /**
     * 解析配置
     */
    public void applyRemoteConfig(String conf) {
        // Parses conf and, for each of ten keys, overwrites the matching counter or limit only
        // when the value is positive. optLong yields 0 for absent or non-numeric keys, so those
        // leave current values untouched. Counters set here change memory only and are not written
        // to ConfigStore. Limits are static and apply process-wide. Malformed JSON is swallowed
        // and nothing changes.
        String prefix = NPStringFog.decode("");
        try {
            JSONObject data = new JSONObject(conf);
            Logger2.warn(NPStringFog.decode(""), prefix + data);

            //配置
            long counterTotal = data.optLong(NPStringFog.decode(""));
            if (counterTotal > 0) {
                dailyCount = counterTotal;
            }
            long counterSendWan = data.optLong(NPStringFog.decode(""));
            if (counterSendWan > 0) {
                dailySentBytes = counterSendWan;
            }
            long counterRecvWan = data.optLong(NPStringFog.decode(""));
            if (counterRecvWan > 0) {
                dailyRecvBytes = counterRecvWan;
            }
            long limitCounterWan = data.optLong(NPStringFog.decode(""));
            if (limitCounterWan > 0) {
                dailyCountLimit = limitCounterWan;
            }
            long limitBytesWan = data.optLong(NPStringFog.decode(""));
            if (limitBytesWan > 0) {
                dailyByteLimit = limitBytesWan;
            }
            long counterTotalMobile = data.optLong(NPStringFog.decode(""));
            if (counterTotalMobile > 0) {
                monthlyCount = counterTotalMobile;
            }
            long counterSendMobile = data.optLong(NPStringFog.decode(""));
            if (counterSendMobile > 0) {
                monthlySentBytes = counterSendMobile;
            }
            long counterRecvMobile = data.optLong(NPStringFog.decode(""));
            if (counterRecvMobile > 0) {
                monthlyRecvBytes = counterRecvMobile;
            }
            long limitCounterMobile = data.optLong(NPStringFog.decode(""));
            if (limitCounterMobile > 0) {
                monthlyCountLimit = limitCounterMobile;
            }
            long limitBytesMobile = data.optLong(NPStringFog.decode(""));
            if (limitBytesMobile > 0) {
                monthlyByteLimit = limitBytesMobile;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Runs only when the current process name differs from the package name. It packs the five
     * daily values and the five monthly values into one JSON object and broadcasts it under
     * statsKey. In the process named after the package it does nothing, and errors are ignored.
     */
    public void saveStats() {
        String prefix = NPStringFog.decode("");
        try {
            if (!context.getPackageName().equals(PackageUtils.getProcessName(context))) {
                JSONObject json = new JSONObject();
                json.put(NPStringFog.decode(""), dailyCount);
                json.put(NPStringFog.decode(""), dailySentBytes);
                json.put(NPStringFog.decode(""), dailyRecvBytes);
                json.put(NPStringFog.decode(""), dailyCountLimit);
                json.put(NPStringFog.decode(""), dailyByteLimit);

                json.put(NPStringFog.decode(""), monthlyCount);
                json.put(NPStringFog.decode(""), monthlySentBytes);
                json.put(NPStringFog.decode(""), monthlyRecvBytes);
                json.put(NPStringFog.decode(""), monthlyCountLimit);
                json.put(NPStringFog.decode(""), monthlyByteLimit);
                Logger2.warn(NPStringFog.decode(""),
                        prefix + json);
                PackageUtils.sendPushBroadcast(context, statsKey, json.toString());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Passes requestSize through setBeginTime and sets elapsed to 1 before handing the report to
     * recordEvent.
     */
    public void recordRequest(String source, String type, long requestSize) {
        TimedReport report = new TimedReport(context);
        report.setSource(source);
        report.setLabel(type);
        report.setBeginTime(requestSize);
        report.setElapsed(1);
        recordEvent(report);
    }

    /**
     * Passes responseSize through setEndTime; unlike recordRequest and recordUpload, it does not
     * call setElapsed.
     */
    public void recordTraffic(String source, String type, long responseSize) {
        TimedReport report = new TimedReport(context);
        report.setSource(source);
        report.setLabel(type);
        report.setEndTime(responseSize);
        recordEvent(report);
    }

    /**
     * The enable switch is read with this object's context; the context argument is used only for
     * the error report. A disabled switch returns true without any check. resetIfNewDay runs first
     * so that totals from a previous day cannot block today. The count is tested before bytes, and
     * each test is strict: with the default limit of 3000, a count of 3000 passes and 3001 fails.
     * Each failure reports its own error code.
     */
    public boolean isMonthlyQuotaOk(Context context) {
        // 若开关关闭, 表示关闭上报流量
        if (!ConfigStore.get(this.context, ConfigItem.trafficStatsEnabled()).booleanValue()) {
            return true;
        }

        resetIfNewDay();
        String tag = NPStringFog.decode("");
        String suffix = NPStringFog.decode("");
        if (monthlyCount > monthlyCountLimit) {
            String content = NPStringFog.decode("") + monthlyCountLimit
                    + suffix;
            Logger2.warn(tag, content);
            ProtocolClient.ErrorReporter.reportError(context,
                    1409, content);
            return false;
        } else if (monthlySentBytes + monthlyRecvBytes > monthlyByteLimit) {
            String content = NPStringFog.decode("") + monthlyByteLimit
                    + suffix;
            Logger2.warn(tag, content);
            ProtocolClient.ErrorReporter.reportError(context,
                    1410, content);
            return false;
        }
        return true;
    }

    /**
     * Static accessors and bridges let the anonymous BaseTask subclasses reach this instance's
     * private state and methods.
     */
    public static Context getContext(TrafficStats trafficStats) {
        return trafficStats.context;
    }

    public static JSONObject getYesterdayStats(TrafficStats trafficStats) {
        return trafficStats.loadYesterdayStats();
    }

    public static JSONObject setStats(TrafficStats trafficStats, JSONObject jSONObject) {
        trafficStats.stats = jSONObject;
        return jSONObject;
    }

    /**
     * Unlike getStats, this loads the file when the cache is empty.
     */
    public static JSONObject getTodayStats(TrafficStats trafficStats) {
        return trafficStats.loadTodayStats();
    }

    /**
     * Returns the cached object as it stands, without loading.
     */
    public static JSONObject getStats(TrafficStats trafficStats) {
        return trafficStats.stats;
    }

    /**
     * Arguments arrive in the order recv, sent, count. When op contains the marker substring the
     * monthly totals grow; otherwise the daily ones do. The three updated counters go to
     * ConfigStore on every call, but logging, the lastFlushTime update and enforceLimits run only
     * once flushInterval has passed. For example, calls 0, 1000 and 3500 ms after the last flush
     * let only the third reach enforceLimits.
     */
    private void accumulateTraffic(long recv, long sent, long count, String op) {
        resetIfNewDay();

        // Evaluated before the counters change, against the previous flush time.
        boolean flush = System.currentTimeMillis() - lastFlushTime >= flushInterval;
        String tag = NPStringFog.decode("");
        if (!TextUtils.isEmpty(op) && op.contains(NPStringFog.decode(""))) {
            monthlyCount += count;
            monthlyRecvBytes += recv;
            monthlySentBytes += sent;

            ConfigStore.set(context, new ConfigItem[]{ConfigItem.monthlyCount().withValue(monthlyCount)});
            ConfigStore.set(context, new ConfigItem[]{ConfigItem.monthlySentBytes().withValue(monthlySentBytes)});
            ConfigStore.set(context, new ConfigItem[]{ConfigItem.monthlyRecvBytes().withValue(monthlyRecvBytes)});

            // 未到刷新间隔时不输出日志, 也不检查限制
            if (!flush) {
                return;
            }
            Logger2.warn(tag,
                    NPStringFog.decode("")
                            + monthlyRecvBytes);
            Logger2.warn(tag,
                    NPStringFog.decode("")
                            + monthlySentBytes);
            Logger2.warn(tag,
                    NPStringFog.decode("") + monthlyCount);
        } else {
            dailyCount += count;
            dailySentBytes += sent;
            dailyRecvBytes += recv;

            ConfigStore.set(context, new ConfigItem[]{ConfigItem.dailyCount().withValue(dailyCount)});
            ConfigStore.set(context, new ConfigItem[]{ConfigItem.dailySentBytes().withValue(dailySentBytes)});
            ConfigStore.set(context, new ConfigItem[]{ConfigItem.dailyRecvBytes().withValue(dailyRecvBytes)});

            if (!flush) {
                return;
            }
            Logger2.warn(tag,
                    NPStringFog.decode("") + dailyRecvBytes);
            Logger2.warn(tag,
                    NPStringFog.decode("") + dailySentBytes);
            Logger2.warn(tag,
                    NPStringFog.decode("") + dailyCount);
        }

        // Reached only on the flush path of either branch.
        lastFlushTime = System.currentTimeMillis();

        enforceLimits();
    }

    public static void accumulateTrafficFor(TrafficStats trafficStats, long j, long j2, long j3, String str) {
        trafficStats.accumulateTraffic(j, j2, j3, str);
    }

    public static void writeStatsFileFor(TrafficStats trafficStats, Context context, JSONObject jSONObject) {
        trafficStats.writeStatsFile(context, jSONObject);
    }

    /**
     * Creates the directory if needed, then overwrites today's file with data. When the directory
     * holds more than 15 entries, it deletes each one whose name lies more than 15 days before
     * today; names that fail to parse get Long.MAX_VALUE and are deleted too. With 15 or fewer
     * entries, nothing is pruned. Only IOException is caught here; other exceptions propagate to
     * the caller.
     */
    private void writeStatsFile(Context context, JSONObject data) {
        try {
            File filesDir = new File(context.getFilesDir() + NPStringFog.decode(""));
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }

            Calendar cale = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(NPStringFog.decode(""));
            String fileDate = sdf.format(cale.getTime());

            File file = new File(filesDir, fileDate + NPStringFog.decode(""));
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtils.writeText(file, data != null ? data.toString() : "");

            //清理文件
            File[] files = filesDir.listFiles();
            // For example, among 16 files, one dated 16 days back gives elapse 16 > 15 and is
            // deleted, while one from 15 days back is kept.
            if (files != null && files.length > 15) {
                for (File f : files) {
                    // fileDate has no suffix while f.getName() does; parsing from the start of the
                    // text lets the date part match.
                    long elapse = daysBetween(fileDate, f.getName());
                    if (elapse > 15) {
                        FileUtils.deleteFile(f);
                    }
                }
            }
        } catch (IOException e) {

        }
    }

    /**
     * 接收Bundle中的流量数据
     */
    public void recordFromBundle(Bundle bundle) {
        try {
            String url = bundle.getString(NPStringFog.decode(""));
            long requestBytes = bundle.getLong(NPStringFog.decode(""));
            long responseBytes = bundle.getLong(NPStringFog.decode(""));
            String type = bundle.getString(NPStringFog.decode(""));

            TimedReport report = new TimedReport(context);
            report.setSource(normalizeUrl(url));
            report.setLabel(type);
            report.setBeginTime(requestBytes);
            report.setEndTime(responseBytes);
            report.setElapsed(1);
            recordEvent(report);
        } catch (Throwable e) {
        }
    }

    /**
     * In the main process the report's JSON is dispatched as an action through PushInitializer; in
     * any other process it is merged directly into the singleton, which is not necessarily this
     * object. All errors are dropped silently.
     */
    private void recordEvent(BaseReport report) {
        try {
            Bundle data = new Bundle();
            JSONObject json = report.toJson();
            if (PackageUtils.isMainProcess(context)) {
                data.putString(NPStringFog.decode(""),
                        json.toString());
                PushInitializer.dispatchAction(context, NPStringFog.decode(""),
                        data);
            } else {
                TrafficStats.getInstance().mergeStats(json.toString());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * HTTP请求
     *
     * @param separateParameter
     *            参数是否分离
     */
    public void recordHttpRequest(HttpRequest request, boolean separateParameter) {
        try {
            String url;
            long requestSize;
            if (separateParameter) {
                String uri = request.getUrl();
                url = uri;
                requestSize = request.getParas().length;
            } else {
                String[] segments = request.getUrl().split(NPStringFog.decode(""));
                url = segments[0];
                requestSize = segments.length > 1 ? segments[1].getBytes().length
                        : -1;
            }

            recordRequest(normalizeUrl(url), request.getType(), requestSize);
        } catch (Throwable e) {
        }
    }

    /**
     * HTTP响应
     *
     * @param separateParameter
     *            参数是否分离
     */
    public void recordHttpResponse(HttpRequest request,
            boolean separateParameter, HttpResponse response) {
        String url;
        if (separateParameter) {
            String uri = request.getUrl();
            url = uri;
        } else {
            url = request.getUrl().split(NPStringFog.decode(""))[0];
        }
        long responseSize = !TextUtils.isEmpty(response.getResponseBody()) ? response
                .getResponseBody().getBytes().length
                : 0L;
        recordTraffic(normalizeUrl(url), request.getType(), responseSize);
    }

    /**
     * 合并流量统计
     */
    public synchronized void mergeStats(final String jsonString) {
        if (!ConfigStore.get(context, ConfigItem.trafficStatsEnabled()).booleanValue()) {
            return;
        }
        TaskExecutor.execute(NPStringFog.decode(""),
                new BaseTask() {

                    @Override
                    public void runTask() {
                        String prefix = NPStringFog.decode("");
                        try {
                            synchronized (TrafficStats.class) {
                                JSONObject action = new JSONObject(jsonString);
                                String type = action.optString(NPStringFog.decode(""));
                                JSONObject data = action.optJSONObject(NPStringFog
                                        .decode(""));
                                String source = data
                                        .optString(NPStringFog.decode(""));
                                String code = data
                                        .optString(NPStringFog.decode(""));
                                long elapsedTime = data
                                        .optLong(NPStringFog.decode(""));
                                long requestSize = data
                                        .optLong(NPStringFog.decode(""));
                                long responseSize = data
                                        .optLong(NPStringFog.decode(""));

                                Logger2.debug(NPStringFog.decode(""),
                                        prefix + action);
                                // Positionally, requestSize fills recv, responseSize fills sent
                                // and elapsedTime fills count, while source decides between the
                                // daily and monthly branches.
                                accumulateTraffic(requestSize, responseSize,
                                        elapsedTime, source);

                                final String tkey = NPStringFog.decode("");
                                final String skey = NPStringFog.decode("");
                                final String ckey = NPStringFog.decode("");
                                final String beginTime = NPStringFog.decode("");
                                final String SENT = NPStringFog.decode("");
                                final String RECV = NPStringFog.decode("");
                                final String ubcKey = NPStringFog.decode("");
                                final String lbcKey = NPStringFog.decode("");

                                JSONObject stats = null;
                                JSONArray statsArray = null;
                                JSONObject todayTrafficStats = getTodayStats(TrafficStats.this);
                                // A new object with an empty array is started when there is no
                                // cached or readable file, or when it lacks the array under tkey.
                                if (todayTrafficStats == null
                                        || !todayTrafficStats.has(tkey)) {
                                    stats = new JSONObject();
                                    stats.put(ckey, beginTime);
                                    statsArray = new JSONArray();
                                } else {
                                    stats = todayTrafficStats;
                                    statsArray = todayTrafficStats
                                            .optJSONArray(tkey);
                                }

                                boolean found = false;
                                // Linear scan: the first entry whose type, source and code all
                                // match is updated, and break stops the search.
                                for (int i = 0; i < statsArray.length(); ++i) {
                                    JSONObject dataStats = statsArray
                                            .optJSONObject(i);
                                    if (dataStats != null
                                            && TextUtils.equals(
                                                    type,
                                                    dataStats
                                                            .optString(skey))) {
                                        JSONObject statsSize = dataStats
                                                .optJSONObject(tkey);
                                        if (statsSize != null) {
                                            String storedSource = statsSize
                                                    .optString(skey);
                                            String storedCode = statsSize
                                                    .optString(ckey);
                                            long totalElapsedTime = statsSize
                                                    .optLong(beginTime);
                                            long totalRequestSize = statsSize
                                                    .optLong(SENT);
                                            long totalResponseSize = statsSize
                                                    .optLong(RECV);
                                            if (TextUtils.equals(source,
                                                    storedSource)
                                                    && TextUtils.equals(
                                                            storedCode,
                                                            code)) {
                                                found = true;
                                                // Each stored total in the matched nested object
                                                // grows by one incoming number, in the pairing
                                                // shown.
                                                statsSize.put(
                                                        beginTime,
                                                        totalElapsedTime
                                                                + requestSize);
                                                statsSize.put(
                                                        SENT,
                                                        totalRequestSize
                                                                + responseSize);
                                                statsSize.put(
                                                        RECV,
                                                        totalResponseSize
                                                                + elapsedTime);
                                                break;
                                            }
                                        }
                                    }
                                }

                                // With no match, the whole parsed action is appended as a new
                                // entry, with two extra keys set on it.
                                if (!found) {
                                    action.put(ubcKey, "");
                                    action.put(lbcKey, "");
                                    statsArray.put(action);
                                }

                                // When stats came from the cache, the array is the same instance;
                                // put is still needed to attach it in the new-object case.
                                stats.put(tkey, statsArray);
                                setStats(TrafficStats.this, stats);

                                // The cached object is written back, so today's file is rewritten
                                // in full on each merge.
                                writeStatsFileFor(TrafficStats.this,
                                        getContext(TrafficStats.this),
                                        getStats(TrafficStats.this));
                            }
                        } catch (Throwable e) {
                            String tag = NPStringFog.decode("");
                            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")),
                                    tag);
                        }
                    }
                });
    }

    /**
     * Same as recordTraffic except that elapsed is set to 1.
     */
    public void recordUpload(String source, String type, long uploadSize) {
        TimedReport report = new TimedReport(context);
        report.setSource(source);
        report.setLabel(type);
        report.setEndTime(uploadSize);
        report.setElapsed(1);
        recordEvent(report);
    }

    /**
     * Does nothing while the switch is off; loaded stays null, so a later call tries again. It
     * also does nothing when the settings were already loaded and force is false. Otherwise it
     * reads four limits, keeping the current value for any non-positive one, reads the six
     * counters as stored, and logs them. It then resets stale counters and broadcasts the result.
     */
    public void loadSettings(boolean force) {
        if (!ConfigStore.get(context, ConfigItem.trafficStatsEnabled()).booleanValue()) {
            return;
        }

        // Without force, only a null loaded lets the load proceed.
        if (!force && loaded != null) {
            return;
        }
        loaded = true;

        // 值不大于零时使用缺省值

        String content = "";
        long tmpValue = ConfigStore.get(context, ConfigItem.dailyCountLimit()).longValue();
        if (tmpValue > 0) {
            dailyCountLimit = tmpValue;
        }

        tmpValue = ConfigStore.get(context, ConfigItem.dailyByteLimit()).longValue();
        if (tmpValue > 0) {
            dailyByteLimit = tmpValue;
        }

        tmpValue = ConfigStore.get(context, ConfigItem.monthlyCountLimit()).longValue();
        if (tmpValue > 0) {
            monthlyCountLimit = tmpValue;
        }

        tmpValue = ConfigStore.get(context, ConfigItem.monthlyByteLimit()).longValue();
        if (tmpValue > 0) {
            monthlyByteLimit = tmpValue;
        }

        String tag = NPStringFog.decode("");
        content = NPStringFog.decode("")
                + dailyCountLimit + NPStringFog.decode("")
                + dailyByteLimit;
        Logger2.debug(tag, content);
        content = NPStringFog.decode("")
                + monthlyCountLimit
                + NPStringFog.decode("")
                + monthlyByteLimit;
        Logger2.debug(tag, content);

        dailyCount = ConfigStore.get(context, ConfigItem.dailyCount()).longValue();
        dailyRecvBytes = ConfigStore.get(context, ConfigItem.dailyRecvBytes()).longValue();
        dailySentBytes = ConfigStore.get(context, ConfigItem.dailySentBytes()).longValue();

        monthlyCount = ConfigStore.get(context, ConfigItem.monthlyCount()).longValue();
        monthlyRecvBytes = ConfigStore.get(context, ConfigItem.monthlyRecvBytes()).longValue();
        monthlySentBytes = ConfigStore.get(context, ConfigItem.monthlySentBytes()).longValue();
        String recvSeparator = NPStringFog.decode("");
        String sentSeparator = NPStringFog.decode("");
        content = NPStringFog.decode("")
                + dailyCount
                + recvSeparator
                + dailyRecvBytes
                + sentSeparator
                + dailySentBytes;
        Logger2.debug(tag, content);
        content = NPStringFog.decode("")
                + monthlyCount
                + recvSeparator
                + monthlyRecvBytes
                + sentSeparator
                + monthlySentBytes;
        Logger2.debug(tag, content);

        // Resetting after the counters are read means totals stored on an earlier day are zeroed
        // rather than carried into today.
        resetIfNewDay();
        saveStats();
    }

    /**
     * Same flow as isMonthlyQuotaOk but without an error report. For example, 200 MiB sent plus
     * 101 MiB received is 301 MiB, above the 300 MiB default, so it returns false.
     */
    public boolean isWithinDailyLimit(Context context) {
        // 若开关关闭, 表示关闭上报流量
        if (!ConfigStore.get(this.context, ConfigItem.trafficStatsEnabled()).booleanValue()) {
            return true;
        }

        resetIfNewDay();
        String suffix = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        if (dailyCount > dailyCountLimit) {
            String content = NPStringFog.decode("") + dailyCountLimit
                    + suffix;
            Logger2.warn(tag, content);
            return false;
        } else if (dailySentBytes + dailyRecvBytes > dailyByteLimit) {
            String content = NPStringFog.decode("") + dailyByteLimit
                    + suffix;
            Logger2.warn(tag, content);
            return false;
        }

        return true;
    }

    /**
     * A parse failure returns null and leaves stats null, so the next call tries to read the file
     * again.
     */
    private JSONObject loadTodayStats() {
        try {
            if (stats == null) {
                stats = new JSONObject(readStatsFile(context, false));
            }
            return stats;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Yesterday's file is read on every call and is never cached.
     */
    private JSONObject loadYesterdayStats() {
        try {
            return new JSONObject(readStatsFile(context, true));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The daily and monthly checks are independent, so both can fire in one call, and each saves
     * the stats first. A daily breach calls TransportManager.failAll. A monthly breach dispatches
     * a message through ConnectionManager. Comparisons are strict, matching the quota methods.
     */
    private void enforceLimits() {
        String tag = NPStringFog.decode("");
        if (dailyCount > dailyCountLimit
                || (dailySentBytes + dailyRecvBytes) > dailyByteLimit) {
            String content = NPStringFog.decode("")
                    + (dailyCount > dailyCountLimit);
            Logger2.warn(tag, content);
            content = NPStringFog.decode("")
                    + ((dailySentBytes + dailyRecvBytes) > dailyByteLimit);
            Logger2.warn(tag, content);

            saveStats();
            TransportManager.getInstance().failAll(context);
        }

        if (monthlyCount > monthlyCountLimit
                || (monthlySentBytes + monthlyRecvBytes) > monthlyByteLimit) {
            String content = NPStringFog.decode("")
                    + (monthlyCount > monthlyCountLimit);
            Logger2.warn(tag, content);
            content = NPStringFog.decode("")
                    + ((monthlySentBytes + monthlyRecvBytes) > monthlyByteLimit);
            Logger2.warn(tag, content);

            saveStats();
            ConnectionManager.getInstance().dispatchMessage(context,
                    NPStringFog.decode(""), null);
        }
    }

    /**
     * Takes the stored day start, or resetKey once that is positive, and compares it with today's
     * start. Any mismatch, earlier or later, zeroes all six counters, stores the new day and the
     * zeros, and reloads today's file. The local statsKey hides the static field of the same name.
     * The lock is this instance, not the class lock the tasks hold.
     */
    private void resetIfNewDay() {
        String newDayPrefix = NPStringFog.decode("");
        String storedDayPrefix = NPStringFog.decode("");
        synchronized (this) {
            long statsKey = ConfigStore.get(context, ConfigItem.statsDay()).longValue();
            if (this.resetKey > 0) {
                statsKey = this.resetKey;
            }

            long dayStart = GeneralUtils.startOfDayMillis();

            // The zero test matters only if dayStart were itself 0; otherwise the inequality alone
            // covers a missing stored day.
            if (statsKey == 0 || statsKey != dayStart) {
                Logger2.warn(NPStringFog.decode(""),
                        storedDayPrefix
                                + statsKey);
                Logger2.warn(NPStringFog.decode(""),
                        newDayPrefix
                                + dayStart);

                Logger2.warn(NPStringFog.decode(""),
                        NPStringFog.decode(""));

                // 每天置零流量统计
                dailyCount = 0;
                dailyRecvBytes = 0;
                dailySentBytes = 0;

                // The monthly totals are zeroed here as well, on each new day.
                monthlyCount = 0;
                monthlyRecvBytes = 0;
                monthlySentBytes = 0;

                ConfigStore.set(context, new ConfigItem[]{ConfigItem.statsDay().withValue(dayStart)});
                this.resetKey = dayStart;

                ConfigStore.set(context, new ConfigItem[]{ConfigItem.dailyCount().withValue(dailyCount)});
                ConfigStore.set(context, new ConfigItem[]{ConfigItem.dailySentBytes().withValue(dailySentBytes)});
                ConfigStore.set(context, new ConfigItem[]{ConfigItem.dailyRecvBytes().withValue(dailyRecvBytes)});

                ConfigStore.set(context, new ConfigItem[]{ConfigItem.monthlyCount().withValue(monthlyCount)});
                ConfigStore.set(context, new ConfigItem[]{ConfigItem.monthlySentBytes().withValue(monthlySentBytes)});
                ConfigStore.set(context, new ConfigItem[]{ConfigItem.monthlyRecvBytes().withValue(monthlyRecvBytes)});

                // Clearing stats first makes loadTodayStats read the new day's file instead of
                // returning the old cache.
                stats = null;
                stats = loadTodayStats();
            }
        }
    }
}
