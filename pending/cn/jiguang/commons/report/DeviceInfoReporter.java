/*
 * Builds a JSON snapshot of device properties from numbered ConfigStore entries plus the platform
 * and target SDK levels, caches its text, and reports it only when it has changed. onToggle forces
 * a rebuild, hashes the text with HashUtils.hashStringToHex and compares the hash with the one
 * kept in PrefsStore. Only a different hash is stored and passed, with the snapshot, to
 * SessionConfig.addReportFields, followed by saveTime. The uploaded flag limits the debug message
 * about one nested field to a single time per instance.
 */
package cn.jiguang.commons.report;

import android.os.Build;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfoReporter
        extends BaseTask {
    @Override
    public final String getTaskKey() {
        return NPStringFog.decode("");
    }

    private DeviceInfoReporter() {
    }

    // Used by the holder to create the single instance.
    public DeviceInfoReporter(byte unused) {
        this();
    }

    /**
     * The first flag is passed to every ConfigStore read. The second forces a rebuild; without it,
     * a snapshot cached by an earlier build is returned. Every build replaces the cache, and the
     * method returns null only if a Throwable escapes one of the unguarded puts.
     */
    public final String buildDeviceJson(boolean paramBoolean1, boolean paramBoolean2) {
        try {
            if ((!paramBoolean2) && (this.cachedJson.get() != null)) {
                return this.cachedJson.get();
            }
            JSONObject localJSONObject1 = new JSONObject();
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1017, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1020, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1014, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1013, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1002, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1015, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1036, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1007, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1009, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1011, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1026, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1019, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1010, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1012, paramBoolean1));
            // Entry 1022 is included only when it is a JSONArray with at least one element; any
            // other type, or an empty array, leaves the key out.
            Object localObject = ConfigStore.getInstance().getValue(1022, paramBoolean1);
            if (((localObject instanceof JSONArray)) && (((JSONArray) localObject).length() > 0)) {
                localJSONObject1.put(NPStringFog.decode(""), localObject);
            }
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1001, paramBoolean1));
            // Entries 1900 and 1901 go into a nested object, each only when non-empty, and the
            // nested object is attached only if it received at least one of them.
            JSONObject localJSONObject2 = new JSONObject();
            String str2 = ConfigStore.getInstance().getString(1900, paramBoolean1);
            if (!TextUtils.isEmpty(str2)) {
                localJSONObject2.put(NPStringFog.decode(""), str2);
            }
            String str4 = ConfigStore.getInstance().getString(1901, paramBoolean1);
            if (!TextUtils.isEmpty(str4)) {
                localJSONObject2.put(NPStringFog.decode(""), str4);
            }
            if (localJSONObject2.length() > 0) {
                localJSONObject1.put(NPStringFog.decode(""), localJSONObject2);
            }
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(2500, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1027, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1029, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1030, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1031, paramBoolean1));
            localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1032, paramBoolean1));
            // Each of these three reads has its own try block, so a failure drops only that key
            // and the rest of the snapshot is still built.
            try {
                localJSONObject1.put(NPStringFog.decode(""), ConfigStore.getInstance().getValue(1005, paramBoolean1));
            } catch (Throwable localThrowable12) {
            }
            // SDK_INT is the platform level of the running device; the next key holds the level
            // from the app's ApplicationInfo.
            localJSONObject1.put(NPStringFog.decode(""), Build.VERSION.SDK_INT);
            try {
                localJSONObject1.put(NPStringFog.decode(""), AppContext.getContext().getApplicationInfo().targetSdkVersion);
            } catch (Throwable localThrowable11) {
            }
            try {
                Object localObject1 = ConfigStore.getInstance().getValue(1040, paramBoolean1);
                // Entry 1040 is attached only when it is a JSONObject with at least one key.
                if ((localObject1 instanceof JSONObject)) {
                    JSONObject localJSONObject3 = (JSONObject) localObject1;
                    if ((localJSONObject3 != null) && (localJSONObject3.length() > 0)) {
                        localJSONObject1.put(NPStringFog.decode(""), localJSONObject3);
                    }
                }
            } catch (Throwable localThrowable10) {
            }
            this.cachedJson.set(localJSONObject1.toString());
            return this.cachedJson.get();
        } catch (Throwable localThrowable1) {
            cn.jiguang.log.ErrorLogger.D(localThrowable1, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    @Override
    public final void onToggle(boolean paramBoolean) {
        String str1 = NPStringFog.decode("");
        String str2 = NPStringFog.decode("");
        String str3 = NPStringFog.decode("");
        String str4 = NPStringFog.decode("");
        try {
            // Forcing the rebuild makes the hash reflect the current ConfigStore values rather
            // than an older cached snapshot.
            String str5 = buildDeviceJson(paramBoolean, true);
            String str6 = HashUtils.hashStringToHex(str5);
            // A hash equal to the stored one means the snapshot has not changed, so the method
            // returns before saveTime. For example, two toggles over identical config produce the
            // same text and hash, and only the first one is reported.
            if (TextUtils.equals(str6, PrefsStore.getInstance().getString(str3, ""))) {
                Logger2.debug(str4, NPStringFog.decode(""));
                return;
            }
            // The new hash is stored before the report fields are added, so if anything later in
            // the method fails, the same snapshot is still treated as already seen on the next
            // call.
            PrefsStore.getInstance().putString2(str3, str6);
            Logger2.debug(str4, NPStringFog.decode(""));
            SessionConfig.getInstance().addReportFields(new JSONObject(str5), NPStringFog.decode(""));
            try {
                if ((!this.uploaded.get()) && (!TextUtils.isEmpty(str5))) {
                    JSONObject localJSONObject5 = new JSONObject(str5);
                    if (localJSONObject5.has(str2)) {
                        JSONObject localJSONObject6 = localJSONObject5.getJSONObject(str2);
                        // compareAndSet lets only one thread log this message even if several pass
                        // the checks together; the flag is never reset on this instance.
                        if ((localJSONObject6.has(str1)) && (!TextUtils.isEmpty(localJSONObject6.optString(str1, ""))) && (this.uploaded.compareAndSet(false, true))) {
                            Logger2.debugWithPrefix(str4, NPStringFog.decode(""));
                        }
                    }
                }
            } catch (Throwable localThrowable3) {
                Logger2.warnMessage(str4, new StringBuilder(NPStringFog.decode("")).append(localThrowable3.getMessage()).toString());
            }
            saveTime(str4);
            return;
        } catch (Throwable localThrowable1) {
            cn.jiguang.log.ErrorLogger.D(localThrowable1, new StringBuilder(NPStringFog.decode("")), str4);
        }
    }

    /**
     * Text of the last built snapshot; null until the first build.
     */
    private final AtomicReference<String> cachedJson = new AtomicReference<>();
    /**
     * Becomes true the first time the nested field check in onToggle passes.
     */
    private final AtomicBoolean uploaded = new AtomicBoolean(false);

    public static DeviceInfoReporter getInstance() {
        return DeviceInfoReporterHolder.getInstance();
    }
}
