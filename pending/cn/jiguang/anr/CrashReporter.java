/*
 * Turns throwables into JSON crash reports and routes crashes traced to a known SDK. buildReport
 * is the main path. buildExceptions turns the entries from ThrowableChainBuilder into exception
 * objects, and buildThreads adds the one thread carried by a ThreadThrowable, such as those
 * AnrMonitor creates. Device, time and SDK fields are then appended. putStackTrace, putFrameInfo
 * and putErrorInfo copy only non-null fields, so absent values are left out instead of written.
 * buildReport replaces the static lastSdkInfo, which buildSdkInfo can later echo. reportCrash
 * separately finds the first frame classified as a known SDK and passes that name to
 * ReportManager.
 */
package cn.jiguang.anr;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.crashmodel.AdIdInfo;
import cn.jiguang.crashmodel.CrashInfo;
import cn.jiguang.uuid.DeviceUuid;
import cn.jiguang.crashmodel.FrameGroup;
import cn.jiguang.crashmodel.StackFrameInfo;
import cn.jiguang.crashmodel.ThreadInfo;
import cn.jiguang.crashmodel.ThrowableEntry;
import cn.jiguang.device.DeviceInfoCollector;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.ReportManager;
import cn.jiguang.util.DateUtils;
import cn.jiguang.util.DeviceIdManager;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {
    /**
     * Replaced with a new DeviceUuid on every buildReport that gets past the exception check. It
     * stays null until then, and buildSdkInfo includes it only when asked.
     */
    public static DeviceUuid lastSdkInfo = null;
    /**
     * Returns null for any throwable that is not a ThreadThrowable, for an empty or null thread
     * list, when every thread object ends up empty, or on JSONException. buildReport treats null
     * as having no thread section.
     */
    private static JSONArray buildThreads(Throwable throwable) {
        try {
            if (throwable instanceof ThreadThrowable) {
                ThreadThrowable threadThrowable = (ThreadThrowable) throwable;
                StackTraceConverter stackTraceConverter = new StackTraceConverter();
                AgentHeaders threadProcessor = new AgentHeaders(stackTraceConverter);
                List<Long> threadIdList = new ArrayList<Long>();
                // Only one id is requested: the thread carried by the throwable, for an ANR the
                // thread the watchdog's scheduler supplied.
                threadIdList.add(threadThrowable.getThread().getId());
                List<ThreadInfo> threadInfoList = threadProcessor.getThreads(threadIdList);
                if (threadInfoList != null && threadInfoList.size() > 0) {
                    JSONArray tsArray = new JSONArray();
                    for (int i = 0, size = threadInfoList.size(); i < size; i++) {
                        JSONObject tsObj = new JSONObject();
                        ThreadInfo threadInfo = threadInfoList.get(i);
                        if (threadInfo != null) {
                            if (threadInfo.getId() != null) {
                                tsObj.put(NPStringFog.decode(""), threadInfo.getId());
                            }
                            if (threadInfo.getPriority() != null) {
                                tsObj.put(NPStringFog.decode(""), threadInfo.getPriority());
                            }
                            if (threadInfo.getName() != null) {
                                tsObj.put(NPStringFog.decode(""), threadInfo.getName());
                            }
                            if (threadInfo.getState() != null) {
                                tsObj.put(NPStringFog.decode(""), threadInfo.getState());
                            }
                            if (threadInfo.getCrashed() != null) {
                                tsObj.put(NPStringFog.decode(""), threadInfo.getCrashed());
                            }
                            if (threadInfo.getCurrent() != null) {
                                tsObj.put(NPStringFog.decode(""), threadInfo.getCurrent());
                            }
                            if (threadInfo.getStackTrace() != null) {
                                putStackTrace(tsObj, threadInfo.getStackTrace());
                            }
                            if(threadInfo.getDaemon()!=null){
                                tsObj.put(NPStringFog.decode(""), threadInfo.getDaemon());
                            }
                            // A ThreadInfo whose fields are all null gives an empty object, which
                            // is dropped rather than added as {}.
                            if (tsObj.length() > 0) {
                                tsArray.put(tsObj);
                            }
                        }
                    }
                    if (tsArray.length() > 0) {
                        return tsArray;
                    }
                }
            }
        } catch (JSONException je) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), je);
        }
        return null;
    }

    /**
     * Optional fields are skipped when null or unset, while the device id is always put;
     * org.json's put with a null value removes the key instead. Any Throwable, including one from
     * a null crashInfo, is logged and yields null.
     */
    public static JSONObject buildEventInfo(Context context, CrashInfo crashInfo) {
        try {
            JSONObject eventInfo = new JSONObject();
            // The id goes in as its string form, not as the object.
            if (crashInfo.getEventId() != null) {
                eventInfo.put(NPStringFog.decode(""), crashInfo.getEventId().toString());
            }


            eventInfo.put(NPStringFog.decode(""), DeviceIdManager.getDeviceId(context));
            if (crashInfo.getMessage() != null) {
                eventInfo.put(NPStringFog.decode(""), crashInfo.getMessage());
            }
            // Crash time and start time both go through DateUtils.formatDate, so they share one
            // format.
            Date crashTime = crashInfo.getCrashTime();
            if (crashTime != null) {
                eventInfo.put(NPStringFog.decode(""), DateUtils.formatDate(crashTime));
            }
            CrashInfo.Severity severity = crashInfo.getSeverity();
            if (severity != null) {
                // Locale.ROOT keeps the device locale from altering the letters of the lowercased
                // enum name.
                eventInfo.put(NPStringFog.decode(""), severity.name().toLowerCase(Locale.ROOT));
            }
            if (crashInfo.getLogger() != null) {
                eventInfo.put(NPStringFog.decode(""), crashInfo.getLogger());
            }
            // Zero or negative serials count as unset and are omitted.
            int serial = crashInfo.getSerial();
            if (serial > 0) {
                eventInfo.put(NPStringFog.decode(""), serial);
            }
            if (crashInfo.getEnvironment() != null) {
                eventInfo.put(NPStringFog.decode(""), crashInfo.getEnvironment());
            }
            if (crashInfo.getStartTime() != null) {
                eventInfo.put(NPStringFog.decode(""), DateUtils.formatDate(crashInfo.getStartTime()));
            }
            return eventInfo;
        } catch (Throwable t) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), t);
            return null;
        }
    }

    /**
     * Returns null unless at least one exception object was built, because every other section,
     * including threads and device info, is added only inside that branch.
     */
    public static JSONObject buildReport(Context context, Throwable throwable) {
        try {
            JSONObject reportObj = new JSONObject();
            JSONArray exceptionsArray = buildExceptions(context, throwable);
            if (exceptionsArray != null && exceptionsArray.length() > 0) {
                JSONObject exceptionCollection = new JSONObject();
                // The exception array sits under a key inside its own object rather than directly
                // in the report; threads use the same shape below.
                exceptionCollection.put(NPStringFog.decode(""), exceptionsArray);
                reportObj.put(NPStringFog.decode(""), exceptionCollection);
                if (throwable instanceof ThreadThrowable) {
                    ThreadThrowable threadThrowable = (ThreadThrowable) throwable;
                    AdIdInfo errorInfo = threadThrowable.getErrorInfo();
                    // The type comparison ignores case and adds one fixed marker field to the
                    // report.
                    if (errorInfo != null && errorInfo.getType().equalsIgnoreCase(NPStringFog.decode(""))) {
                        reportObj.put(NPStringFog.decode(""), NPStringFog.decode(""));
                    }
                }
                JSONArray threadsArray = buildThreads(throwable);

                if (threadsArray != null && threadsArray.length() > 0) {
                    JSONObject threadCollection = new JSONObject();
                    threadCollection.put(NPStringFog.decode(""), threadsArray);
                    reportObj.put(NPStringFog.decode(""), threadCollection);
                }
                // This timestamp is taken in UTC when the report is built, separate from any crash
                // time.
                reportObj.put(NPStringFog.decode(""), DateUtils.formatDate(DateUtils.nowUtc()));

                JSONObject deviceInfo = new JSONObject();
                // Time, build and device details each go under their own key in one nested object.
                deviceInfo.put(NPStringFog.decode(""), DeviceInfoCollector.getTimeInfo(context));
                deviceInfo.put(NPStringFog.decode(""), DeviceInfoCollector.getBuildInfo(context));
                deviceInfo.put(NPStringFog.decode(""), DeviceInfoCollector.getDeviceInfo(context));
                reportObj.put(NPStringFog.decode(""), deviceInfo);
                // The version code is written as a string, for example 300 becomes "300".
                reportObj.put(NPStringFog.decode(""), Integer.toString(PushInitializer.sdkVersionCode));
                reportObj.put(NPStringFog.decode(""), NPStringFog.decode(""));
                reportObj.put(NPStringFog.decode(""), NPStringFog.decode(""));
                // A fresh DeviceUuid is made per report and kept statically, so buildSdkInfo can
                // attach the same value later.
                lastSdkInfo = new DeviceUuid();
                reportObj.put(NPStringFog.decode(""), lastSdkInfo.toString());
                reportObj.put(NPStringFog.decode(""), DeviceInfoCollector.buildCapabilityJson());
                reportObj.put(NPStringFog.decode(""), DeviceInfoCollector.getIdentityInfo(context));
                return reportObj;
            }
        } catch (JSONException je) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), je);
        }
        return null;
    }

    /**
     * Wraps free text in a small object with one fixed field; the result is null only on
     * JSONException.
     */
    public static JSONObject buildTextReport(String text) {
        try {
            JSONObject reportObj = new JSONObject();
            reportObj.put(NPStringFog.decode(""), NPStringFog.decode(""));
            // A null text makes put remove that key, leaving only the fixed field.
            reportObj.put(NPStringFog.decode(""), text);
            return reportObj;
        } catch (JSONException je) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), je);
            return null;
        }
    }

    /**
     * Builds an outer object holding a nested SDK object. ActionManager first fills the nested
     * object, then the device info field is added to it.
     */
    public static JSONObject buildSdkInfo(boolean appendLastSdkInfo) {
        try {
            JSONObject v3JsonObject = new JSONObject();
            // Both the flag and a prior buildReport are needed; otherwise the outer object holds
            // only the nested one.
            if (appendLastSdkInfo && lastSdkInfo != null) {
                v3JsonObject.put(NPStringFog.decode(""), lastSdkInfo.toString());
            }
            JSONObject v2JsonObject = new JSONObject();
            ActionManager.getInstance().wrapSdkVersionInfo(v2JsonObject);
            v2JsonObject.put(NPStringFog.decode(""), PushInitializer.deviceInfo);
            v3JsonObject.put(NPStringFog.decode(""), v2JsonObject);
            return v3JsonObject;
        } catch (JSONException je) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), je);
            return null;
        }
    }


    /**
     * The error-info object is added even when type and description are both null, so the key is
     * present, possibly as {}, whenever adIdInfo is non-null.
     */
    private static void putErrorInfo(JSONObject baseJsonObj, AdIdInfo adIdInfo) {
        if (adIdInfo == null) {
            return;
        }
        try {
            JSONObject errorInfoObj = new JSONObject();
            if (adIdInfo.getType() != null) {
                errorInfoObj.put(NPStringFog.decode(""), adIdInfo.getType());
            }

            if (adIdInfo.getDescription() != null) {
                errorInfoObj.put(NPStringFog.decode(""), adIdInfo.getDescription());
            }

            baseJsonObj.put(NPStringFog.decode(""), errorInfoObj);
        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
    }

    /**
     * Copies each non-null frame field into the caller's frameObj. A JSONException stops the
     * copying but keeps fields already written, and the caller drops the object if it stays empty.
     */
    private static void putFrameInfo(JSONObject frameObj, StackFrameInfo frameInfo) {
        if (frameInfo == null) {
            return;
        }

        try {

            if (frameInfo.getFilename() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getFilename());
            }


            if (frameInfo.getFunction() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getFunction());
            }


            if (frameInfo.getModule() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getModule());
            }


            if (frameInfo.getLineNumber() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getLineNumber());
            }

            if (frameInfo.getColumnNumber() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getColumnNumber());
            }

            if (frameInfo.getAbsPath() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getAbsPath());
            }

            if (frameInfo.getContextLine() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getContextLine());
            }


            if (frameInfo.getInApp() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getInApp());
            }


            if (frameInfo.getPackage() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getPackage());
            }


            if (frameInfo.getNative() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getNative());
            }

            if (frameInfo.getPlatform() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getPlatform());
            }

            if (frameInfo.getImageAddress() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getImageAddress());
            }

            if (frameInfo.getSymbolAddress() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getSymbolAddress());
            }

            if (frameInfo.getInstructionAddress() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getInstructionAddress());
            }

            if (frameInfo.getRawFunction() != null) {
                frameObj.put(NPStringFog.decode(""), frameInfo.getRawFunction());
            }

        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }

    }

    /**
     * Adds a stack trace only when it has content. The snapshot value is written only when at
     * least one frame exists. Null frames and frames with no fields are skipped. An empty result
     * leaves baseJsonObject unchanged.
     */
    private static void putStackTrace(JSONObject baseJsonObject, FrameGroup crashInfo) {
        if (crashInfo == null) {
            return;
        }
        try {
            JSONObject stackTraceObj = new JSONObject();
            if (crashInfo.getFrames() != null && crashInfo.getFrames().size() > 0) {
                if (crashInfo.getSnapshot() != null) {
                    stackTraceObj.put(NPStringFog.decode(""), crashInfo.getSnapshot());
                }
                int elementNum = crashInfo.getFrames().size();
                JSONArray elementArray = new JSONArray();
                for (int i = 0; i < elementNum; i++) {
                    JSONObject elementObj = new JSONObject();
                    StackFrameInfo elementInfo = crashInfo.getFrames().get(i);
                    if (elementInfo == null) {
                        continue;
                    }
                    putFrameInfo(elementObj, elementInfo);
                    if (elementObj.length() > 0) {
                        elementArray.put(elementObj);
                    }

                }
                if (elementArray.length() > 0) {
                    stackTraceObj.put(NPStringFog.decode(""), elementArray);
                }
            }
            if (stackTraceObj.length() > 0) {
                baseJsonObject.put(NPStringFog.decode(""), stackTraceObj);
            }
        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
    }


    /**
     * Walks the entries in order and, within each, the frames from first to last. The first frame
     * whose absolute path classifyOperator maps to a non-empty name decides the single report, and
     * the method returns right after it.
     */
    public static void reportCrash(Context context, Throwable throwable) {
        String TAG = NPStringFog.decode("");
        try {
            StackTraceConverter processor = new StackTraceConverter();
            ThrowableChainBuilder throwableBuilder = new ThrowableChainBuilder(processor);
            List<ThrowableEntry> throwableEntrys = throwableBuilder.buildEntries(throwable);
            boolean isSafeSdk = false;
            // Report the first frame that belongs to a known SDK, then stop
            for (ThrowableEntry eInfo : throwableEntrys) {
                if (eInfo.getStackTrace() == null || eInfo.getStackTrace().getFrames() == null) {
                    continue;
                }
                List<StackFrameInfo> stackframeInfoList = eInfo.getStackTrace().getFrames();
                for (int i = 0; i < stackframeInfoList.size(); i++) {
                    StackFrameInfo stackframeInfo = stackframeInfoList.get(i);
                    if (stackframeInfo == null) {
                        continue;
                    }
                    // The classification comes only from the frame's absolute path; an empty or
                    // null result means the frame belongs to no known SDK.
                    String sdkNameTemp = DeviceInfoCollector.classifyOperator(stackframeInfo.getAbsPath());
                    if (!TextUtils.isEmpty(sdkNameTemp)) {
                        // isSafeSdk depends only on the error info of the entry holding that
                        // frame, and it chooses which of two fixed labels goes to ReportManager.
                        if (eInfo.getErrorInfo() != null && TextUtils.equals(NPStringFog.decode(""), eInfo.getErrorInfo().getType())) {
                            isSafeSdk = true;
                        }
                        ReportManager reportManager = ReportManager.getInstance();
                        reportManager.report(context, sdkNameTemp, isSafeSdk ? NPStringFog.decode("") : NPStringFog.decode(""));
                        Logger2.warn(TAG, new StringBuilder().append(NPStringFog.decode("")).append(isSafeSdk).toString());
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a null list from buildEntries, is logged here and not
            // rethrown.
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), TAG);
        }
    }


    /**
     * Mirrors buildThreads: one JSON object per non-null entry, in the order buildEntries returns
     * them, with empty objects dropped. Returns null when the list is null or empty, when nothing
     * survives, or on JSONException.
     */
    private static JSONArray buildExceptions(Context context, Throwable throwable) {
        try {
            StackTraceConverter processor = new StackTraceConverter();
            ThrowableChainBuilder throwableBuilder = new ThrowableChainBuilder(processor);
            List<ThrowableEntry> throwableEntrys = throwableBuilder.buildEntries(throwable);
            if (throwableEntrys == null || throwableEntrys.size() <= 0) {
                return null;
            }

            JSONArray exceptionArray = new JSONArray();
            for (int i = 0, size = throwableEntrys.size(); i < size; i++) {
                JSONObject exceptionObj = new JSONObject();
                ThrowableEntry eInfo = throwableEntrys.get(i);
                if (eInfo != null) {
                    putErrorInfo(exceptionObj, eInfo.getErrorInfo());
                    if (eInfo.getType() != null) {
                        exceptionObj.put(NPStringFog.decode(""), eInfo.getType());
                    }
                    if (eInfo.getValue() != null) {
                        exceptionObj.put(NPStringFog.decode(""), eInfo.getValue());
                    }
                    if (eInfo.getModule() != null) {
                        exceptionObj.put(NPStringFog.decode(""), eInfo.getModule());
                    }
                    if (eInfo.getThreadId() != null) {
                        exceptionObj.put(NPStringFog.decode(""), eInfo.getThreadId());
                    }
                    if (eInfo.getStackTrace() != null) {
                        putStackTrace(exceptionObj, eInfo.getStackTrace());
                    }
                    if (exceptionObj.length() > 0) {
                        exceptionArray.put(exceptionObj);
                    }
                }
            }
            if (exceptionArray.length() > 0) {
                return exceptionArray;
            }
        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
        return null;
    }


}
