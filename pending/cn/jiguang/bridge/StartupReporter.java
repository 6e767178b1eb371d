/*
 * Records app launch events and either reports them at once or queues them in a JSON file until
 * the SDK has an install time. reportEvent builds a LaunchRecord. When SdkCore.getInstallTime is
 * positive it sends a message, reports the record and then flushes the queue; otherwise cacheEvent
 * appends the wrapped record to the file. The volatile hasCachedEvents flag mirrors whether that
 * file holds events, so flushEvents can skip file reads, and each method that reads or writes the
 * file does so inside a block synchronized on the decoded key.
 */
package cn.jiguang.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import cn.jiguang.action2.ActionHandler;
import cn.jiguang.report.ReportSender;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.FileUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupReporter {
    /**
     * Tri-state: null means not yet checked against the file, TRUE means queued events are
     * expected and FALSE means none. hasCachedFlag fills it lazily, and the cache methods keep it
     * current.
     */
    private static volatile Boolean hasCachedEvents = null;

    public static void reportStartup(Context context) {
        // Event type 1 with the start id and the current elapsedRealtime. LaunchRecord marks the
        // launch slow when the two differ by more than 300; for example, 1000 and 1450 give a gap
        // of 450, so slow = 1.
        reportEvent(context, 1, JCoreManager.getStartId(context), SystemClock.elapsedRealtime());
    }

    public static void reportEvent(Context context, int event, long startTime, long elapsedTime) {
        LaunchRecord entity = LaunchRecord.create(event, startTime, elapsedTime);
        // A positive install time is the condition for reporting directly; until then records are
        // only queued on disk.
        if (SdkCore.getInstallTime(context) > 0) {
            sendEvent(context, "");
            ReportSender.reportObject(context, LaunchRecord.serialize(entity), NPStringFog.decode(""));
            // Flushing right after the live report sends anything that was queued before the
            // install time was known.
            flushEvents(context);
            return;
        }
        // With no install time yet, the serialized record is appended to the queue file instead of
        // being sent.
        cacheEvent(context, LaunchRecord.serialize(entity));
    }

    private static void sendEvent(Context context, String data) {
        // Rechecks the install time, so a call made before it exists only logs and sends nothing.
        if (SdkCore.getInstallTime(context) <= 0) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        Bundle extraData = new Bundle();
        // The bundle carries one int extra fixed at 5, alongside the data string.
        extraData.putInt(NPStringFog.decode(""), 5);
        ActionHandler.sendMessageBundle(context, data, NPStringFog.decode(""), extraData);
    }

    private static void cacheEvent(Context context, JSONObject data) {
        String ERROR_PREFIX = NPStringFog.decode("");
        // A null record is dropped, leaving the queue file and the flag unchanged.
        if (data == null) {
            return;
        }
        try {
            // 构建完整的上报信息
            JSONObject eventInfo = SdkCore.buildReportInfo(context, data, NPStringFog.decode(""));
            // Read, append and write back run inside one synchronized block, so a concurrent
            // append or flush locking the same key cannot interleave with this read-modify-write.
            synchronized (NPStringFog.decode("")) {
                // 读取已有的缓存数据
                JSONObject eventCache = FileUtils.readJsonObject(NPStringFog.decode(""));
                // A null read starts a fresh object, so the first cached event creates the queue.
                if (eventCache == null) {
                    eventCache = new JSONObject();
                }
                
                // 获取事件列表
                JSONArray eventArray = eventCache.optJSONArray(NPStringFog.decode(""));
                if (eventArray == null) {
                    eventArray = new JSONArray();
                }
                
                // 添加新事件
                eventArray.put(eventInfo);
                eventCache.put(NPStringFog.decode(""), eventArray);
                
                // 写入文件
                FileUtils.writeJsonObject(NPStringFog.decode(""), eventCache);
                
                // 更新标志并打印日志
                hasCachedEvents = Boolean.TRUE;
                Logger2.debug(NPStringFog.decode(""), new StringBuilder(ERROR_PREFIX).append(eventCache.toString()).toString());
            }
        } catch (Throwable e) {
            Logger2.warnWithThrowable(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString(), e);
        }
    }

    private static boolean hasCachedFlag() {
        // Fast path without locking once the flag is known.
        if (StartupReporter.hasCachedEvents != null) {
            return StartupReporter.hasCachedEvents;
        }
        boolean hasEvent;
        synchronized (NPStringFog.decode("")) {
            // Checked again inside the lock because another thread may have set the flag between
            // the first check and acquiring the lock.
            if (StartupReporter.hasCachedEvents != null) {
                hasEvent = StartupReporter.hasCachedEvents;
                return hasEvent;
            }
            JSONObject eventCache = FileUtils.readJsonObject(NPStringFog.decode(""));
            if (eventCache != null) {
                JSONArray eventArray = eventCache.optJSONArray(NPStringFog.decode(""));
                // Only a present, non-empty event array counts as cached; an empty or absent array
                // gives false.
                hasEvent = eventArray != null && eventArray.length() > 0;
            } else {
                hasEvent =  Boolean.FALSE;
            }
            StartupReporter.hasCachedEvents = hasEvent;
            return hasEvent;
        }
    }

    public static void flushEvents(Context context) {
        String ERROR_PREFIX = NPStringFog.decode("");
        boolean isCached = hasCachedFlag();
        String CACHE_MISS = NPStringFog.decode("");
        String LOG_TAG = NPStringFog.decode("");
        // The flag check avoids touching the file when nothing is queued, and the install-time
        // check keeps queued events on disk until one exists.
        if (!isCached) {
            Logger2.debug(LOG_TAG, CACHE_MISS);
            return;
        }
        if (SdkCore.getInstallTime(context) <= 0) {
            Logger2.debug(LOG_TAG, NPStringFog.decode(""));
            return;
        }
        JSONArray eventArray = takeCachedEvents(context);
        if (eventArray != null && eventArray.length() != 0) {
            try {
                ReportSender.reportArray(context, eventArray);
                Logger2.debug(LOG_TAG, new StringBuilder(ERROR_PREFIX).append(eventArray.length()).toString());
                // The file is deleted only after reportArray returns. If it throws, the catch
                // returns before clearing, so the same events are sent again on the next flush.
                clearCachedEvents(context);
                return;
            } catch (Throwable e) {
                Logger2.warnWithThrowable(LOG_TAG, new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString(), e);
                return;
            }
        }
        // Reached when takeCachedEvents found nothing, logging the same message as a false flag.
        Logger2.debug(LOG_TAG, CACHE_MISS);
    }

    private static JSONArray takeCachedEvents(Context context) {
        JSONArray eventArray = null;
        String ERROR_PREFIX = NPStringFog.decode("");
        if (!hasCachedFlag()) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }
        synchronized (NPStringFog.decode("")) {
            JSONObject eventCache = FileUtils.readJsonObject(NPStringFog.decode(""));
            if (eventCache == null) {
                // A TRUE flag with no file behind it is corrected to FALSE here, so later flushes
                // take the fast path.
                StartupReporter.hasCachedEvents = Boolean.FALSE;
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                return null;
            } else {
                eventArray = eventCache.optJSONArray(NPStringFog.decode(""));
                if (eventArray == null || eventArray.length() == 0) {
                    StartupReporter.hasCachedEvents = Boolean.FALSE;
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                    return null;
                } else {
                    Logger2.debug(NPStringFog.decode(""), new StringBuilder(ERROR_PREFIX).append(eventArray.length()).toString());
                    // The array is returned as read, and the file stays in place until
                    // clearCachedEvents runs after a successful report.
                    return eventArray;
                }
            }
        }
    }

    private static void clearCachedEvents(Context context) {
        synchronized (NPStringFog.decode("")) {
            // Deleting the whole file drops every queued event at once, and resetting the flag
            // spares hasCachedFlag a re-read.
            FileUtils.deleteFileByName(NPStringFog.decode(""));
            StartupReporter.hasCachedEvents = Boolean.FALSE;
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
    }

    /**
     * Launch record holding an event type and a 0/1 slow marker, serialized to a two-key JSON
     * object.
     */
    public static class LaunchRecord {
        private int slow;
        private int type;

        public static LaunchRecord create(int eventType, long startTime, long elapsedTime) {
            LaunchRecord entity = new LaunchRecord(eventType);
            entity.setSlowFlag(startTime, elapsedTime);
            return entity;
        }

        private JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(NPStringFog.decode(""), type);
                jsonObject.put(NPStringFog.decode(""), slow);
            } catch (Throwable ignored) {
            }
            return jsonObject;
        }

        public static JSONObject serialize(LaunchRecord entity) {
            return entity.toJson();
        }

        // 两个时间相差超过 300 时标记为 1
        private void setSlowFlag(long startId, long elapsedTime) {
            // The absolute gap makes argument order irrelevant: 1450 and 1000 also give 1, while a
            // gap of exactly 300 gives 0.
            slow = Math.abs(startId - elapsedTime) > 300L ? 1 : 0;
        }

        private LaunchRecord(int t) {
            type = t;
        }
    }
}
