/*
 * Keeps a small cache of edit-record details keyed by uuid and turns later results for those
 * records into event reports. submit and submitTimed cache a record's tag, committed flag and
 * message, then queue a ConfigState send on a background executor through runSafely. flush and
 * send look the entry up by report id and, when it is still cached, pass it to writeReport, which
 * builds a JSON payload and hands it to EventReporter. All access to the shared map is
 * synchronized on the map itself.
 */
package cn.jiguang.storage;

import android.content.Context;

import cn.jiguang.task.TaskExecutor;
import cn.jiguang.event.EventReporter;
import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

final class ReportCache {
    /**
     * Uses the default insertion order, so the entry evicted after a put is the one stored first.
     * Re-putting an existing uuid does not move it forward. An entry evicted before its result
     * arrives makes flush and send silently report nothing.
     */
    private static final Map<String, CacheEntry> entries =
            new LinkedHashMap<String, CacheEntry>() {
                // Bounded to the 32 most recent entries.
                @Override
                public boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
                    return size() > 32;
                }
            };

    /**
     * Always removes the entry, so each cached id is reported here at most once; an id that is not
     * cached is ignored. Start and duration are sent as -1, and a success replaces the caller's
     * message with a fixed string.
     */
    public static void flush(
            Context context,
            ConfigState.ReportInfo report,
            int channel,
            boolean success,
            String message,
            String data) {
        CacheEntry cached;
        synchronized (entries) {
            // The map is keyed by the record uuid used in store, so reportId must carry that same
            // value for the lookup to hit.
            cached = entries.remove(report.reportId);
        }
        if (cached != null) {
            writeReport(context, report, cached, channel, success,
                    success ? NPStringFog.decode("") : message, data, -1L, -1L);
        }
    }

    /**
     * With force false the entry stays cached, so a later flush or forced send can still report
     * it. The report decision is force itself, except on channel 0.
     */
    public static void send(
            Context context,
            ConfigState.ReportInfo report,
            int channel,
            boolean success,
            String message,
            String data,
            boolean force,
            long startNano,
            long durationNano) {
        CacheEntry cached;
        synchronized (entries) {
            cached = force ? entries.remove(report.reportId) : entries.get(report.reportId);
        }
        if (cached != null) {
            // Example: channel 2 with force false never reports. Channel 0 with an uncommitted
            // entry reports even when force is false, yet leaves the entry cached.
            boolean flag = force;
            // On channel 0 a committed entry with a successful result is not reported.
            if (channel == 0) {
                flag = !cached.committed || !success;
            }
            if (flag) {
                // A success always overrides the message, and a null failure message is replaced,
                // so EventReporter never receives null here.
                if (success) {
                    message = NPStringFog.decode("");
                } else if (message == null) {
                    message = NPStringFog.decode("");
                }
                writeReport(context, report, cached, channel, success, message, data, startNano, durationNano);
            }
        }
    }

    /**
     * Merges the report's own fields with the cached snapshot into one payload. The last argument
     * joins the committed digit with an extra suffix that is added only for channels above 0. Any
     * Throwable is logged and swallowed, so callers never see a reporting failure.
     */
    private static void writeReport(
            Context context,
            ConfigState.ReportInfo report,
            CacheEntry cached,
            int channel,
            boolean success,
            String message,
            String data,
            long startNano,
            long durationNano) {
        try {
            JSONObject payload = new JSONObject();
            payload.put(NPStringFog.decode(""), report.reportId);
            payload.put(NPStringFog.decode(""), report.timestamp);
            payload.put(NPStringFog.decode(""), cached.committed ? 1 : 0);
            payload.put(NPStringFog.decode(""), cached.message);
            payload.put(NPStringFog.decode(""), report.tag);
            payload.put(NPStringFog.decode(""), success ? 1 : 0);
            payload.put(NPStringFog.decode(""), channel);
            payload.put(NPStringFog.decode(""), report.uuid);
            payload.put(NPStringFog.decode(""), startNano);
            // Stays -1 when the files directory or its free-space query throws.
            long usable = -1L;
            try {
                usable = context.getFilesDir().getUsableSpace();
            } catch (Throwable ignored) {
            }
            payload.put(NPStringFog.decode(""), usable);

            EventReporter.report(context,
                    NPStringFog.decode(""),
                    NPStringFog.decode(""),
                    message,
                    durationNano,
                    data,
                    cached.tag,
                    payload,
                    NPStringFog.decode("") + (cached.committed ? 1 : 0)
                            + (channel > 0 ? NPStringFog.decode("") : ""));
        } catch (Throwable throwable) {
            ErrorLogger.logThrowable(throwable, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Copies the needed fields into finals before caching, so the queued task captures only these
     * values. store runs before the task is queued, so the entry is cached before
     * ConfigState.sendRecord can run.
     */
    public static void submit(final Context context, StateStore.EditRecord record, final boolean shouldCommit) {
        final String uuid = record.uuid;
        final long timestamp = record.createdAt;
        final long counter = record.counter;
        store(record);
        runSafely(new Runnable() {
            public void run() {
                ConfigState.sendRecord(context, shouldCommit, counter, uuid, timestamp);
            }
        });
    }

    /**
     * Same sequence as submit; the timing values and texts are forwarded unchanged to
     * ConfigState.sendTimedRecord.
     */
    public static void submitTimed(
            final Context context,
            StateStore.EditRecord record,
            final long startNanos,
            final String message,
            final String data,
            final String phase,
            final long endNanos) {
        final String uuid = record.uuid;
        final long timestamp = record.createdAt;
        final long counter = record.counter;
        store(record);
        runSafely(new Runnable() {
            public void run() {
                ConfigState.sendTimedRecord(context, startNanos, message, data, phase, endNanos, counter, uuid,
                        timestamp);
            }
        });
    }

    /**
     * A second record with the same uuid replaces the earlier snapshot.
     */
    private static void store(StateStore.EditRecord record) {
        synchronized (entries) {
            entries.put(record.uuid,
                    new CacheEntry(record.tag, record.committed, record.resultMessage));
        }
    }

    /**
     * Uses two catch layers: the inner one logs failures of the task on the executor thread, and
     * the outer one logs failures to schedule it. Neither rethrows, so callers continue either
     * way.
     */
    public static void runSafely(final Runnable task) {
        try {
            TaskExecutor.execute(NPStringFog.decode(""), new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable throwable) {
                        ErrorLogger.logError(NPStringFog.decode(""),
                                NPStringFog.decode(""), throwable);
                    }
                }
            });
        } catch (Throwable throwable) {
            ErrorLogger.logError(NPStringFog.decode(""), NPStringFog.decode(""), throwable);
        }
    }

    /**
     * Immutable snapshot of the record fields that writeReport needs after the record itself is
     * gone.
     */
    public static final class CacheEntry {
        final String tag;
        final boolean committed;
        final String message;

        public CacheEntry(String tag, boolean committed, String message) {
            this.tag = tag;
            this.committed = committed;
            this.message = message;
        }
    }
}
