/*
 * Tracks statistics reports of several kinds while they are open and, once each one finishes, adds
 * it as JSON to a per-process file for later upload. One shared instance is used: init reads a
 * stored enabled flag and works out the storage key from the process name, and setEnabled changes
 * and stores that flag. Each start method builds a report, keeps it in a concurrent map under its
 * request id and returns that id. The matching cancel or response method removes the report by id,
 * finishes it and passes it to persistAction. persistAction and uploadPendingData run on
 * TaskExecutor and lock on the class object, so their file reads and writes never overlap.
 */
package cn.jiguang.report;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.stats.ConditionalStatReport;
import cn.jiguang.stats.OptionalStatReport;
import cn.jiguang.stats.OptionalStatReportB;
import cn.jiguang.stats.HttpStatReport;
import cn.jiguang.stats.CountStatReport;
import cn.jiguang.stats.DetailStatReport;
import cn.jiguang.stats.FullStatReport;
import cn.jiguang.stats.SimpleStatReport;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.core.BaseReport;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.report.ReportSender;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.util.FileUtils;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.logging.Logger2;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionManager2 {

    /**
     * Set only at the end of init; once it is true, init returns at once, so the flag and the
     * storage key are loaded from storage only on the first call.
     */
    private boolean initialized;
    private Context context;
    /**
     * Holds the flag stored under ConfigItem.flagSettingK(). Each start, cancel and response
     * method, and uploadPendingData, checks it first and does nothing when it is false.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Open reports, keyed by request id. The map exists only while enabled; setEnabled sets it to
     * null on disable, so reports still open at that moment are dropped and never stored.
     */
    private ConcurrentHashMap<String, BaseReport> actions;
    /**
     * Name of the file that holds pending report JSON; init may replace it with a key that ends in
     * the process name.
     */
    private String storageKey = NPStringFog.decode("");

    /**
     * Lazy holder: INSTANCE is created when this class is first loaded, which the JVM does once
     * and thread-safely, so getInstance needs no lock.
     */
    public static final class SingletonHolder {
        private static final ActionManager2 INSTANCE = new ActionManager2();

        public static ActionManager2 getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private, so the instance held by SingletonHolder is the only one; its fields are filled in
     * later by init.
     */
    private ActionManager2() {

    }

    public static ActionManager2 getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Must run before the other methods. It keeps the context, loads the enabled flag and fixes
     * the storage key. When the flag is off it creates no map and deletes any pending file, so
     * reports queued while enabled are dropped.
     */
    public void init(Context context) {
        String keyPrefix = NPStringFog.decode("");
        if (initialized) {
            return;
        }

        // The application context is kept because this singleton outlives any caller, such as an
        // activity.
        this.context = context.getApplicationContext();
        this.enabled.set(ConfigStore.get(context, ConfigItem.flagSettingK()));

        // The storage key carries the current process name so that each process keeps its own pending data.
        try {
            // If reading or trimming the process name throws, the empty catch ignores it and the
            // default storage key is kept.
            String processname = PackageUtils.getProcessName(this.context);
            // The main process, whose name equals the package name, is left with an empty string
            // and keeps the default key; any other process keeps only its suffix.
            processname = processname.replace(this.context.getPackageName(), "");
            if (!TextUtils.isEmpty(processname)) {
                if (processname.startsWith(NPStringFog.decode(""))) {
                    // Drops one leading character when the suffix begins with the decoded marker.
                    processname = processname.substring(1);
                }
                // The contains check skips rebuilding when the key already names this process.
                if (!storageKey.contains(processname)) {
                    storageKey = keyPrefix + processname;
                }
            }

        } catch (Throwable e) {
        }

        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + storageKey);
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled.get());
        if (enabled.get()) {
            // Start and cancel methods use this map only after finding enabled true, which is the
            // only case in which init creates it.
            actions = new ConcurrentHashMap<String, BaseReport>();
        } else {
            // When disabled, reports already stored under this key are deleted so that nothing old
            // is uploaded later.
            FileUtils.deleteFileByName(storageKey);
        }

        initialized = true;
    }

    /**
     * Calls init first so the stored flag is loaded before the comparison. A request equal to the
     * current value returns without writing; otherwise the new value goes to ConfigStore and the
     * map is recreated empty or set to null.
     */
    public void setEnabled(Context context, boolean enable) {
        String logPrefix = NPStringFog.decode("");
        init(context);
        // Uses the same class lock as the file tasks, so a flag change cannot happen in the middle
        // of reading or writing the pending file.
        synchronized (ActionManager2.class) {
            if (enabled.get() == enable) {
                return;
            }
            enabled.set(enable);
            ConfigStore.set(this.context, new ConfigItem[]{ConfigItem.flagSettingK().withValue(enable)});
            Logger2.debug(NPStringFog.decode(""), logPrefix + enabled.get());
            if (enabled.get()) {
                // Enabling again starts with an empty map; reports opened before the disable are
                // not carried over.
                actions = new ConcurrentHashMap<String, BaseReport>();
            } else {
                actions = null;
            }
        }
    }

    /**
     * Used by the HTTP methods, which receive a Context and can therefore run init themselves; the
     * other start methods read the flag directly and depend on init having run.
     */
    private boolean checkEnabled(Context context) {
        init(context);
        return enabled.get();
    }

    /**
     * Returns the new report's request id, or an empty string when disabled or when building the
     * report throws. Pass the id to cancelFirstAction to finish the report; ver is turned into a
     * string, so 3 becomes "3".
     */
    public String startFirstAction(String sid, int seq, int ver) {
        String id = "";
        if (this.enabled.get()) {
            try {
                ConditionalStatReport action = new ConditionalStatReport(this.context);
                action.startWithCountAndName(sid, seq, "" + ver);

                id = action.getRequestId();
                // The report is held only in memory here; nothing is written until its matching
                // finish call.
                this.actions.put(id, action);

                return id;
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }

        return id;
    }

    /**
     * Same flow as startFirstAction but with an OptionalStatReportB; cancelSecondAction finishes
     * it.
     */
    public String startSecondAction(String sid, int seq, int ver) {
        String id = "";
        if (this.enabled.get()) {
            try {
                OptionalStatReportB action = new OptionalStatReportB(this.context);
                action.startWithCountAndName(sid, seq, "" + ver);

                id = action.getRequestId();
                this.actions.put(id, action);
                return id;
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
        return id;
    }

    /**
     * Records the outgoing request and returns its id for onHttpResponse; returns an empty string
     * when disabled or on error.
     */
    public String startHttpAction(Context context, HttpRequest request, boolean flag) {
        String id = "";
        try {
            if (checkEnabled(context)) {
                HttpStatReport action = new HttpStatReport(this.context);
                action.recordRequest(request, flag);
                id = action.getRequestId();
                this.actions.put(id, action);
                return id;
            }
        } catch (Throwable t) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            return id;
        }
        return "";
    }

    /**
     * Starts a CountStatReport, which takes no version. It is finished by cancelFourthAction, not
     * cancelThirdAction, because cancelThirdAction accepts only OptionalStatReport.
     */
    public String startThirdAction(String sid, int seq) {
        String id = "";
        if (this.enabled.get()) {
            try {
                CountStatReport action = new CountStatReport(this.context);
                action.startWithCount(sid, seq);
                id = action.getRequestId();
                this.actions.put(id, action);
                return id;
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
        return id;
    }

    /**
     * Finishes a CountStatReport from startThirdAction. The entry is removed before the type
     * check, so an id of another kind leaves the map without being finished or stored.
     */
    public void cancelFourthAction(String id, int code) {
        if (this.enabled.get()) {
            try {
                if (!TextUtils.isEmpty(id)) {
                    BaseReport base = this.actions.remove(id);
                    if ((base != null) && ((base instanceof CountStatReport))) {
                        ((CountStatReport) base).finishWithCode(code);
                        persistAction(base);
                    }
                }
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
    }

    /**
     * Finishes a DetailStatReport from startFifthAction with the given code and queues it for
     * storage; an empty or unknown id does nothing.
     */
    public void cancelFifthAction(String id, int code) {
        if (this.enabled.get()) {
            try {
                if (!TextUtils.isEmpty(id)) {
                    BaseReport base = this.actions.remove(id);
                    if ((base != null) && ((base instanceof DetailStatReport))) {
                        ((DetailStatReport) base).finishWithCode(code);
                        persistAction(base);
                    }
                }
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
    }

    /**
     * Starts an OptionalStatReport; it is finished by cancelThirdAction.
     */
    public String startFourthAction(String sid, int seq, int ver) {
        String id = "";
        if (this.enabled.get()) {
            try {
                OptionalStatReport action = new OptionalStatReport(this.context);
                action.startWithCountAndName(sid, seq, "" + ver);
                id = action.getRequestId();
                this.actions.put(id, action);
                return id;
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
        return id;
    }

    /**
     * Starts a SimpleStatReport from a single extra string; cancelSixthAction finishes it.
     */
    public String startSixthAction(String extra) {
        String id = "";
        if (this.enabled.get()) {
            try {
                SimpleStatReport action = new SimpleStatReport(this.context);
                action.startWithExtra(extra);
                id = action.getRequestId();
                this.actions.put(id, action);
                return id;
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
        return id;
    }

    /**
     * Sends the stored pending reports on a background task and then deletes the file; if the file
     * is missing or lacks the data key, nothing is sent. Reading, sending and deleting all happen
     * under the class lock, so a persistAction task cannot add a report between the send and the
     * delete and have it lost.
     */
    public void uploadPendingData() {
        if (!this.enabled.get()) {
            return;
        }
        BaseTask action = new BaseTask() {
            @Override
            public void runTask() {
                try {
                    synchronized (ActionManager2.class) {
                        JSONObject pendingJson = FileUtils.readJsonObject(storageKey);
                        if ((pendingJson != null) && (pendingJson.has(NPStringFog.decode("")))) {
                            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                            ReportSender.send(context, pendingJson, NPStringFog.decode(""));
                            // The delete comes after the send, so if send throws the delete is
                            // skipped and the file stays for the next upload.
                            FileUtils.deleteFileByName(storageKey);
                        }
                    }
                } catch (Throwable t) {
                    String tag = NPStringFog.decode("");
                    ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), tag);
                }
            }
        };
        // Runs on TaskExecutor, so the caller returns before the file is read.
        TaskExecutor.execute(NPStringFog.decode(""), action);

    }

    /**
     * Starts a DetailStatReport; cancelFifthAction finishes it.
     */
    public String startFifthAction(String sid, int seq, int ver) {
        String id = "";
        if (this.enabled.get()) {
            try {
                DetailStatReport action = new DetailStatReport(this.context);
                action.startWithCountAndName(sid, seq, "" + ver);
                id = action.getRequestId();
                this.actions.put(id, action);
                return id;
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
            return id;
        }
        return id;
    }

    /**
     * Builds a complete FullStatReport in one step and queues it at once, with no entry in the
     * map. It always returns an empty string, so there is no id to finish later.
     */
    public String startSeventhAction(String sid, int seq, int ver, int action) {
        if (this.enabled.get()) {
            try {
                FullStatReport report = new FullStatReport(this.context);
                report.fillAll(sid, seq, "" + ver, action);
                persistAction(report);
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
        return "";
    }

    /**
     * Matches the response, through requestid, to the request recorded by startHttpAction, then
     * queues the finished report. An id that belongs to another kind of report is removed but not
     * stored.
     */
    public void onHttpResponse(Context context, String requestid, HttpResponse httpResponse) {
        try {
            if (checkEnabled(context) && !TextUtils.isEmpty(requestid)) {
                BaseReport base = this.actions.remove(requestid);
                if ((base != null) && ((base instanceof HttpStatReport))) {
                    ((HttpStatReport) base).recordResponse(httpResponse);
                    persistAction(base);
                }
            }
        } catch (Throwable t) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
        }
    }

    /**
     * Finishes a ConditionalStatReport from startFirstAction with the given code.
     */
    public void cancelFirstAction(String id, int code) {
        if (this.enabled.get()) {
            try {
                if (!TextUtils.isEmpty(id)) {
                    BaseReport base = this.actions.remove(id);
                    if ((base != null) && ((base instanceof ConditionalStatReport))) {
                        ((ConditionalStatReport) base).finishWithCode(code);
                        persistAction(base);
                    }
                }
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
    }

    /**
     * Finishes an OptionalStatReportB from startSecondAction through finishWithResult.
     */
    public void cancelSecondAction(String id, int result) {
        if (this.enabled.get()) {
            try {
                if (!TextUtils.isEmpty(id)) {
                    BaseReport base = this.actions.remove(id);
                    if ((base != null) && ((base instanceof OptionalStatReportB))) {
                        ((OptionalStatReportB) base).finishWithResult(result);
                        persistAction(base);
                    }
                }
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
    }

    /**
     * Finishes an OptionalStatReport, which startFourthAction creates.
     */
    public void cancelThirdAction(String id, int result) {
        if (this.enabled.get()) {
            try {
                if (!TextUtils.isEmpty(id)) {
                    BaseReport base = this.actions.remove(id);
                    if ((base != null) && ((base instanceof OptionalStatReport))) {
                        ((OptionalStatReport) base).finishWithResult(result);
                        persistAction(base);
                    }
                }
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
    }

    /**
     * Finishes a SimpleStatReport from startSixthAction; the result is passed to finishWithCode.
     */
    public void cancelSixthAction(String id, int result) {
        if (this.enabled.get()) {
            try {
                if (!TextUtils.isEmpty(id)) {
                    BaseReport base = this.actions.remove(id);
                    if ((base != null) && ((base instanceof SimpleStatReport))) {
                        ((SimpleStatReport) base).finishWithCode(result);
                        persistAction(base);
                    }
                }
            } catch (Throwable t) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            }
        }
    }

    // Appends the finished report to the pending data stored under the storage key.
    private void persistAction(BaseReport report) {
        // Copied into a final local so that the anonymous task can capture it.
        final BaseReport finalReport = report;
        BaseTask action = new BaseTask() {
            @Override
            public void runTask() {
                String logPrefix = NPStringFog.decode("");
                try {
                    synchronized (ActionManager2.class) {
                        // toJson runs on the task thread after the caller has returned, so the
                        // report should not be changed once it has been handed over.
                        JSONObject reportJson = finalReport.toJson();
                        Logger2.debug(NPStringFog.decode(""), logPrefix + reportJson);
                        JSONObject pendingJson = FileUtils.readJsonObject(storageKey);
                        JSONArray dataArray = null;
                        // A file that already has the data key is extended. Otherwise a new object
                        // is built with a header field and an empty array, so the first report
                        // produces a file with one entry.
                        if ((pendingJson != null) && (pendingJson.has(NPStringFog.decode("")))) {
                            dataArray = pendingJson.optJSONArray(NPStringFog.decode(""));
                        } else {
                            pendingJson = new JSONObject();
                            pendingJson.put(NPStringFog.decode(""), NPStringFog.decode(""));
                            dataArray = new JSONArray();
                        }

                        // The whole object is rewritten each time: a file with two reports is
                        // read, grows to three and is written back under the lock, so two tasks
                        // cannot both read two and each write three.
                        dataArray.put(reportJson);
                        pendingJson.put(NPStringFog.decode(""), dataArray);
                        FileUtils.writeJsonObject(storageKey, pendingJson);
                    }
                } catch (Throwable t) {
                    String tag = NPStringFog.decode("");
                    ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), tag);
                }
            }
        };
        TaskExecutor.execute(NPStringFog.decode(""), action);

    }

    /**
     * Static accessor that returns the given instance's private context.
     */
    public static Context getContext(ActionManager2 actionManager2) {
        return actionManager2.context;
    }

    /**
     * Static accessor that returns the given instance's current storage key.
     */
    public static String getStorageKey(ActionManager2 actionManager2) {
        return actionManager2.storageKey;
    }
}
