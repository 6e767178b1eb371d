/*
 * Records analytics events named by module, ac and subject, plus an optional slot and LINE, and
 * hands the assembled JSON to EventSender.send. Each distinct combination is reported at most once
 * per process. The three public report overloads funnel into reportInternal with a service name
 * and pass null for the optional arguments they lack. reportInternal checks the required
 * arguments, builds the deduplication key, fills the JSON and, for matching service names, adds
 * device fields through addDeviceFields and putTruncated. It returns true only after handing the
 * event on, and false for duplicates, missing arguments or exceptions.
 */
package cn.jiguang.event;

import android.content.Context;
import android.os.Build;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {

    /** 已上报事件的去重键，同一进程内相同事件只上报一次。 */
    private static final Set<String> reportedKeys =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** 向事件 JSON 附加设备级字段，各字段失败互不影响。 */
    private static void addDeviceFields(Context context, JSONObject body) {
        // 进程号
        try {
            body.put(NPStringFog.decode(""), android.os.Process.myPid());
        } catch (Throwable ignored) { 
		}

        // SDK 版本号
        try {
            // SDK_INT and the locale share one try block, so a failure here skips the locale while
            // the other fields are still attempted.
            body.put(NPStringFog.decode(""), Build.VERSION.SDK_INT);
            // The locale is capped at 32 characters; the other string fields are capped at 64.
            putTruncated(body, NPStringFog.decode(""), PackageUtils.getInstance().getLocale(context), 32);
        } catch (Throwable ignored) { 
		}

        try {
            putTruncated(body, NPStringFog.decode(""), PackageUtils.getInstance().getNetworkType(context), 64);
        } catch (Throwable ignored) { 
		}

        try {
            putTruncated(body, NPStringFog.decode(""), PackageUtils.getInstance().getLanguage(context), 64);
        } catch (Throwable ignored) { 
		}

        try {
            putTruncated(body, NPStringFog.decode(""), PackageUtils.getInstance().getBrand(context), 64);
        } catch (Throwable ignored) { 
		}
    }

    /** 向 JSON 中写入非空字段，超过最大长度时截断 */
    private static void putTruncated(JSONObject body, String key, String value, int maxLen) throws JSONException {
        // Null or empty values leave the key absent instead of writing an empty value.
        if (value == null || value.length() == 0) {
            return;
        }
        if (value.length() > maxLen) {
            // Example: a 70-character brand with maxLen 64 is stored as its first 64 characters.
            value = value.substring(0, maxLen);
        }
        body.put(key, value);
    }

    public static boolean report(Context context, String module, String ac, String subject,
                                 long timestamp, String extra) {
        // Shortest form: slot, dinfo and LINE are null, so the key is built from module, ac and
        // subject only.
        return reportInternal(context, NPStringFog.decode(""), module, ac, subject, timestamp, extra, null, null, null);
    }

    public static boolean report(Context context, String module, String ac, String subject,
                                 long timestamp, String extra, String slot, JSONObject dinfo) {
        // When dinfo is non-null, reportInternal writes the event fields into that same object.
        return reportInternal(context, NPStringFog.decode(""), module, ac, subject, timestamp, extra, slot, dinfo, null);
    }

    public static boolean report(Context context, String module, String ac, String subject,
                                 long timestamp, String extra, String slot, JSONObject dinfo, String LINE) {
        return reportInternal(context, NPStringFog.decode(""), module, ac, subject, timestamp, extra, slot, dinfo, LINE);
    }

    /**
     * 内部实现：去重后组装事件字段并上报。
     */
    private static boolean reportInternal(Context context, String serviceName, String module, String ac,
                                          String subject, long timestamp, String extra, String slot,
                                          JSONObject dinfo, String LINE) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        String separator = NPStringFog.decode("");

        // extra, slot, dinfo and LINE may be null; a null in any of the three key parts rejects
        // the event before anything is recorded.
        if (context == null || module == null || ac == null || subject == null) {
            return false;
        }
        try {
            // slot and LINE are appended only when non-null. For example, slot x with no LINE and
            // LINE x with no slot give the same key, so the second of these calls is treated as a
            // duplicate.
            String key = module + separator + ac + separator + subject
                    + (slot != null ? separator.concat(slot) : "")
                    + (LINE != null ? separator.concat(LINE) : "");

            // The key is recorded before any fields are built, so an event that later throws is
            // still marked as reported and is not retried.
            if (!reportedKeys.add(key)) {
                Logger2.debug(tag, prefix + key);
                return false;
            }

            Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            String process = PackageUtils.getProcessName(appContext);

            // Example: a 250-character extra is cut to its first 200; a null extra leaves the
            // field out.
            String truncatedExtra = extra == null ? null
                    : (extra.length() > 200 ? extra.substring(0, 200) : extra);

            // Reusing dinfo means fields put below overwrite any same-named entries already in the
            // caller's object, and the caller sees those changes.
            JSONObject data = dinfo != null ? dinfo : new JSONObject();
            data.put(NPStringFog.decode(""), process);
            data.put(NPStringFog.decode(""), module);
            data.put(NPStringFog.decode(""), ac);
            data.put(NPStringFog.decode(""), subject);
            data.put(NPStringFog.decode(""), timestamp);
            if (slot != null) {
                data.put(NPStringFog.decode(""), slot);
            }
            if (truncatedExtra != null) {
                data.put(NPStringFog.decode(""), truncatedExtra);
            }

            // 指定通道的事件附加设备级字段
            if (NPStringFog.decode("").equals(serviceName) || NPStringFog.decode("").equals(serviceName)) {
                // addDeviceFields catches the failure of each field itself, so it cannot make this
                // method return false.
                addDeviceFields(appContext, data);
            }

            // send reports no status, so true means the event was handed to EventSender, not that
            // it was delivered.
            EventSender.send(appContext, serviceName, data);

            return true;
        } catch (Throwable t) {
            ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), tag);
            return false;
        }
    }

}
