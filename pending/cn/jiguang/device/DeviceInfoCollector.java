/*
 * Gathers device, battery, memory, storage, display, network, build and app facts into JSON
 * objects for the rest of the SDK. The public builders each create a fresh JSONObject and fill it
 * from Build fields, system services and the PackageUtils, AppInfoHelper, SdkCore and NetworkUtils
 * helpers. The private getters turn a single source, such as a battery intent, a MemoryInfo or a
 * StatFs, into one value. Each getter returns null when its value cannot be read. The builders
 * share no state, so they can be called in any order. A JSONException makes a builder log and
 * return null instead of a partial object.
 */
package cn.jiguang.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import cn.jiguang.log.PushInitializer;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.bridge.AppInfoHelper;
import cn.jiguang.action3.CoreBridge;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.AdServiceProxy;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.util.PackageUtils2;
import cn.jiguang.uuid.ResponseReader;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static methods, so no instance is ever needed and calls from any thread
 * touch no shared fields.
 */
public final class DeviceInfoCollector {

    /**
     * Builds a StatFs for a second external files directory, one that does not lie under the given
     * path, so it can be measured apart from the primary one. Returns null when external storage
     * is unavailable or no such directory exists.
     */
    private static StatFs createStatFs(File path, Context context) {
        if (PackageUtils.isExternalStorageAvailable()) {
            File target = findOtherExternalDir(path, context);
            if (target != null) {
                return new StatFs(target.getPath());
            }
            Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
        } else {
            Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
        }
        return null;
    }

    /**
     * The block helpers below wrap single StatFs getters so the byte calculations further down
     * read as block count times block size.
     */
    private static long getBlockSizeLong(StatFs stat) {
        return stat.getBlockSizeLong();
    }

    private static int getBlockSize(StatFs stat) {
        return stat.getBlockSize();
    }

    private static long getBlockCountLong(StatFs stat) {
        return stat.getBlockCountLong();
    }

    private static int getBlockCount(StatFs stat) {
        return stat.getBlockCount();
    }

    private static long getAvailableBlocksLong(StatFs stat) {
        return stat.getAvailableBlocksLong();
    }

    private static int getAvailableBlocks(StatFs stat) {
        return stat.getAvailableBlocks();
    }

    private static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    private static String getCpuAbi2() {
        return Build.CPU_ABI2;
    }

    /**
     * Builds the main device snapshot in a fixed order of put calls. Optional groups are added
     * only when their feature gate passes and their source is non-null. A value of null passed to
     * JSONObject.put removes the key, so any getter that fails leaves its key absent rather than
     * set to null.
     */
    public static JSONObject getDeviceInfo(Context context) {
        try {
            JSONObject root = new JSONObject();
            DisplayMetrics dm;
            ActivityManager.MemoryInfo mi;
            File pkg;
            StatFs stats;
            // The ABI list, memory figures and secondary-storage figures are each guarded by
            // CoreBridge.isFeatureEnabled with a different numeric id.
            if (CoreBridge.isFeatureEnabled(1005)) {
                root.put(NPStringFog.decode(""), getSupportedAbis());
            }
            root.put(NPStringFog.decode(""), PackageUtils.getGlobalSetting(context));
            root.put(NPStringFog.decode(""), PackageUtils.getInstance().getAndroidId(context));
            root.put(NPStringFog.decode(""), PackageUtils.getInstance().getDeviceDetail(context));
            root.put(NPStringFog.decode(""), getFirstSplitValue(context));
            root.put(NPStringFog.decode(""), PackageUtils.getInstance().getImei(context));
            root.put(NPStringFog.decode(""), Build.ID);
            // One intent supplies all three battery fields. When it is null, all three keys are
            // left out together.
            Object batteryIntent = getBatteryStatusIntent(context);
            if (batteryIntent != null) {
                root.put(NPStringFog.decode(""), getBatteryPercent((Intent) batteryIntent));
                root.put(NPStringFog.decode(""), isCharging((Intent) batteryIntent));
                root.put(NPStringFog.decode(""), getBatteryTemperature((Intent) batteryIntent));
            }

            root.put(NPStringFog.decode(""), NetworkUtils.isNetworkAvailable());
            root.put(NPStringFog.decode(""), getScreenOrientation(context));
            root.put(NPStringFog.decode(""), isEmulator(context));
            if (CoreBridge.isFeatureEnabled(1016)) {
                mi = getMemoryInfo(context);
                if (mi != null) {
                    root.put(NPStringFog.decode(""), getTotalMemory(mi));
                    root.put(NPStringFog.decode(""), mi.availMem);
                    root.put(NPStringFog.decode(""), mi.lowMemory);
                }
            }

            // Primary figures come from the app's own external files directory. If that directory
            // is null, both keys are skipped, and pkg stays null for the secondary lookup below.
            pkg = context.getExternalFilesDir(null);
            if (pkg != null) {
                stats = new StatFs(pkg.getPath());
                root.put(NPStringFog.decode(""), getTotalStorageBytes(stats));
                root.put(NPStringFog.decode(""), getAvailableStorageBytes(stats));
            }

            // Passing pkg lets findOtherExternalDir skip the primary directory. With pkg null, the
            // first non-null external directory is measured instead.
            if (CoreBridge.isFeatureEnabled(1018)) {
                stats = createStatFs(pkg, context);
                if (stats != null) {
                    root.put(NPStringFog.decode(""), getTotalExternalBytes(stats));
                    root.put(NPStringFog.decode(""), getAvailableBytes(stats));
                }
            }

            // The paired value is split into two fields. If the split gives only one piece,
            // parts[1] throws and the catch swallows it, so the first key is kept and the second
            // is left out.
            String deviceId = PackageUtils.getInstance().getPairedValue(context);
            if (!TextUtils.isEmpty(deviceId)) {
                String[] parts = deviceId.split(NPStringFog.decode(""));
                try {
                    root.put(NPStringFog.decode(""), parts[0]);
                    root.put(NPStringFog.decode(""), parts[1]);
                } catch (Throwable th) {
                }
            }

            // density and densityDpi move together. For example, a density of 2.0 matches 320 dpi,
            // because Android uses 160 dpi as the 1.0 baseline.
            dm = getDisplayMetrics2(context);
            if (dm != null) {
                root.put(NPStringFog.decode(""), dm.density);
                root.put(NPStringFog.decode(""), dm.densityDpi);
            }
            root.put(NPStringFog.decode(""), PackageUtils.getInstance().getDeviceExtra(context));
            root.put(NPStringFog.decode(""), PackageUtils.getInstance().getDeviceAttribute(context));
            root.put(NPStringFog.decode(""), SdkCore.getSdkState(context));
            root.put(NPStringFog.decode(""), PackageUtils.getInstance().getDeviceProperty(context));
            root.put(NPStringFog.decode(""), NetworkUtils.getActiveNetworkName());
            return root;
        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    // Maps the given text to a category by the first marker it contains
    public static String classifyOperator(String operator) {
        // Null or empty input returns the empty string, as does text that matches no marker. The
        // checks run top to bottom, so text with markers from two categories gets the earlier one.
        if (TextUtils.isEmpty(operator)) {
            return "";
        } else if (operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode("")) || operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode("")) || operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else if (operator.contains(NPStringFog.decode("")) || operator.contains(NPStringFog.decode(""))) {
            return NPStringFog.decode("");
        } else {
            return "";
        }
    }

    /**
     * Produces a single-entry object whose value joins the app key and the device token with a
     * fixed separator between them.
     */
    public static JSONObject getIdentityInfo(Context context) {
        try {
            JSONObject data = new JSONObject();
            data.put(NPStringFog.decode(""), AppInfoHelper.getAppKey(context) + NPStringFog.decode("") + SdkCore.getDeviceToken(context));
            return data;
        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Builds a static descriptor that is the same on every call: a root name/value pair plus an
     * array of two items. Every entry carries the same value string.
     */
    public static JSONObject buildCapabilityJson() {
        String VALUE_NAME = NPStringFog.decode("");
        String KEY_VALUE = NPStringFog.decode("");
        String KEY_NAME = NPStringFog.decode("");

        try {
            JSONObject root = new JSONObject();
            root.put(KEY_NAME, NPStringFog.decode(""));
            root.put(KEY_VALUE, VALUE_NAME);

            // Each item is a new JSONObject that reuses the same key names as the root, so readers
            // can parse root and items the same way.
            JSONArray items = new JSONArray();
            JSONObject item1 = new JSONObject();
            item1.put(KEY_NAME, NPStringFog.decode(""));
            item1.put(KEY_VALUE, VALUE_NAME);
            items.put(item1);
            JSONObject item2 = new JSONObject();
            item2.put(KEY_NAME, NPStringFog.decode(""));
            item2.put(KEY_VALUE, VALUE_NAME);
            items.put(item2);
            root.put(NPStringFog.decode(""), items);
            return root;
        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Collects app version, package name, label and SDK start time. Only JSONException is caught,
     * so a failure inside AppInfoHelper.getVersionInfo or the Long cast reaches the caller.
     */
    public static JSONObject getTimeInfo(Context context) {
        try {
            JSONObject data = new JSONObject();
            Pair versionPair = AppInfoHelper.getVersionInfo(context);
            // The second element of the pair is stored as a decimal string, not a number. For
            // example, 42L becomes "42".
            data.put(NPStringFog.decode(""), Long.toString(((Long) versionPair.second).longValue()));
            data.put(NPStringFog.decode(""), PackageUtils2.getPackageName(context));
            data.put(NPStringFog.decode(""), PackageUtils.getAppLabel(context));
            data.put(NPStringFog.decode(""), PushInitializer.startTime);
            data.put(NPStringFog.decode(""), versionPair.first);
            return data;
        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Copies Build.SUPPORTED_ABIS into a JSONArray and keeps the platform's preference order, most
     * preferred first.
     */
    private static JSONArray getSupportedAbis() {
        JSONArray result = new JSONArray();
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        for (String abi : supportedAbis) {
            result.put(abi);
        }
        return result;
    }

    /**
     * Returns the current resources' metrics, or null when reading them throws, so the caller
     * skips both density keys.
     */
    private static DisplayMetrics getDisplayMetrics2(Context context) {
        try {
            return context.getResources().getDisplayMetrics();
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    // Returns the first external files directory that is not the given one
    private static File findOtherExternalDir(File visited, Context context) {
        File[] externalDirs = getExternalFilesDirs(context);
        if (externalDirs != null) {
            // A null or empty visited path disables the exclusion test, so the first non-null
            // entry wins.
            String visitedPath = visited != null ? visited.getAbsolutePath() : null;
            int length = externalDirs.length;
            int index = 0;
            while (index < length) {
                File candidate = externalDirs[index];
                // The test is a substring match on absolute paths. A candidate whose path contains
                // the visited path is skipped as well as an exact match, and null slots are
                // skipped.
                if (candidate == null || (visitedPath != null && !visitedPath.isEmpty() && candidate.getAbsolutePath().contains(visitedPath))) {
                    index++;
                } else {
                    return candidate;
                }
            }
        } else {
            Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
        }
        return null;
    }

    /**
     * Fills a fresh MemoryInfo from the ActivityManager. Returns null when the service is missing
     * or the call throws, so the caller omits all three memory keys.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        String functionName = NPStringFog.decode("");
        String category = NPStringFog.decode("");

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(NPStringFog.decode(""));
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

            if (am != null) {
                am.getMemoryInfo(memInfo);
                return memInfo;
            } else {
                Logger2.debug(category, functionName);
                return null;
            }
        } catch (Exception e) {
            Logger2.debugWithThrowable(category, functionName, e);
            return null;
        }
    }

    /**
     * The IntentFilter has no receiver and no handler, so only the returned intent is used. A null
     * result makes getDeviceInfo skip the battery keys.
     */
    private static Intent getBatteryStatusIntent(Context context) {
        return AdServiceProxy.registerReceiverSafely(context, null, new IntentFilter(NPStringFog.decode("")), null, null, false);
    }

    private static Boolean isCharging(Intent batteryIntent) {
        try {
            int status = batteryIntent.getIntExtra(NPStringFog.decode(""), -1);
            // A missing extra defaults to -1 and gives false. Only the values 1 and 2 give true.
            return status == 1 || status == 2;
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    private static Float getBatteryPercent(Intent batteryIntent) {
        try {
            int level = batteryIntent.getIntExtra(NPStringFog.decode(""), -1);
            int scale = batteryIntent.getIntExtra(NPStringFog.decode(""), -1);
            // Either value missing means the percentage cannot be computed, so null is returned
            // and the key is omitted.
            if (level == -1 || scale == -1) {
                return null;
            }
            // Computes level as a share of scale, times 100. For example, level 45 with scale 50
            // gives 90.0.
            return Float.valueOf((((float) level) / ((float) scale)) * 100.0f);
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    private static Float getBatteryTemperature(Intent batteryIntent) {
        try {
            int temp = batteryIntent.getIntExtra(NPStringFog.decode(""), -1);
            if (temp != -1) {
                // The extra is read in tenths of a degree. For example, 315 becomes 31.5. When the
                // extra is missing, the method falls through to return null.
                return Float.valueOf(((float) temp) / 10.0f);
            }
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
        return null;
    }

    private static ResponseReader.Orientation getScreenOrientation(Context context) {
        String functionName = NPStringFog.decode("");
        try {
            // Maps the configuration's orientation int through ResponseReader.getOrientation. An
            // int with no mapping gives null after an info log.
            ResponseReader.Orientation orientation = ResponseReader.getOrientation(context.getResources().getConfiguration().orientation);
            if (orientation != null) {
                return orientation;
            }
            Logger2.info(functionName, NPStringFog.decode(""));
            return null;
        } catch (Exception e) {
            Logger2.debugWithThrowable(functionName, NPStringFog.decode(""), e);
            return null;
        }
    }

    private static String getFirstSplitValue(Context context) {
        String functionName = NPStringFog.decode("");
        String category = NPStringFog.decode("");
        try {
            String value = PackageUtils.getInstance().getImei(context);
            if (!TextUtils.isEmpty(value)) {
                // A limit of -1 keeps trailing empty pieces, and index 0 always exists, so input
                // without the separator is returned whole.
                return value.split(NPStringFog.decode(""), -1)[0];
            }
            return null;
        } catch (Exception e) {
            Logger2.debugWithThrowable(functionName, category, e);
            return null;
        }
    }

    // Heuristic check of build properties and device identifiers for emulator markers
    private static Boolean isEmulator(Context context) {
        String prefix = NPStringFog.decode("");
        String defaultValue = NPStringFog.decode("");
        boolean isEmu = true;

        try {
            // Start from build-property markers: brand and device both starting with the prefix,
            // or any fingerprint or hardware marker.
            boolean isEmulatorString = (Build.BRAND.startsWith(prefix) && Build.DEVICE.startsWith(prefix)) || Build.FINGERPRINT.startsWith(prefix) || Build.FINGERPRINT.startsWith(NPStringFog.decode("")) || Build.HARDWARE.contains(NPStringFog.decode("")) || Build.HARDWARE.contains(NPStringFog.decode(""));
            String deviceId = PackageUtils.getInstance().getDeviceId(context);
            boolean needsNewDeviceId = TextUtils.isEmpty(deviceId);

            // Each identifier check below only ORs in its own markers, because the if/else keeps
            // true when the flag is already true. An empty identifier is skipped and leaves the
            // flag unchanged.
            if (!needsNewDeviceId) {
                if (isEmulatorString || deviceId.contains(NPStringFog.decode("")) || deviceId.contains(defaultValue) || deviceId.contains(NPStringFog.decode("")) || deviceId.contains(NPStringFog.decode("")) || deviceId.contains(NPStringFog.decode("")) || deviceId.contains(NPStringFog.decode("")) || deviceId.contains(NPStringFog.decode(""))) {
                    isEmulatorString = true;
                } else {
                    isEmulatorString = false;
                }
            }

            // The Android ID adds only a single marker test on top of the flag so far.
            String androidId = PackageUtils.getInstance().getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                isEmulatorString = isEmulatorString || androidId.contains(NPStringFog.decode(""));
            }

            // The final result is true if any build marker, device ID marker, Android ID marker or
            // IMEI marker matched.
            String imei = PackageUtils.getInstance().getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                if (isEmulatorString || imei.contains(defaultValue) || imei.contains(NPStringFog.decode("")) || imei.contains(NPStringFog.decode(""))) {
                    isEmulatorString = true;
                } else {
                    isEmulatorString = false;
                }
            }

            isEmu = isEmulatorString;
            return isEmu;
        } catch (Exception e) {
            Logger2.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Returns one entry per storage volume the app can use. Individual entries may be null, which
     * findOtherExternalDir skips.
     */
    private static File[] getExternalFilesDirs(Context context) {
        return context.getExternalFilesDirs(null);
    }

    /**
     * Combines Build.DISPLAY, a line read by PackageUtils.readSystemFileLine, one constant entry
     * and two PackageUtils build details into one object.
     */
    public static JSONObject getBuildInfo(Context context) {
        try {
            JSONObject root = new JSONObject();
            String value = Build.DISPLAY;
            root.put(NPStringFog.decode(""), value);
            root.put(NPStringFog.decode(""), PackageUtils.readSystemFileLine());
            root.put(NPStringFog.decode(""), NPStringFog.decode(""));
            root.put(NPStringFog.decode(""), PackageUtils.getInstance().getBuildDetail(context));
            root.put(NPStringFog.decode(""), PackageUtils.getInstance().getBuildExtra(context));
            return root;
        } catch (JSONException e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Autoboxes totalMem so it can sit in the JSON beside availMem and lowMemory.
     */
    private static Long getTotalMemory(ActivityManager.MemoryInfo memInfo) {
        return memInfo.totalMem;
    }

    private static Long getTotalStorageBytes(StatFs stat) {
        try {
            long blockSize = getBlockSizeLong(stat);
            // Total bytes are the block count times the block size. For example, 1,000,000 blocks
            // of 4096 bytes give 4,096,000,000, computed in long so it does not overflow.
            return getBlockCountLong(stat) * blockSize;
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Counts only blocks free to the app, not all free blocks, times the block size. For example,
     * 250,000 blocks of 4096 bytes give 1,024,000,000.
     */
    private static Long getAvailableStorageBytes(StatFs stat) {
        try {
            long blockSize = getBlockSizeLong(stat);
            return getAvailableBlocksLong(stat) * blockSize;
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Uses the same block-count times block-size formula as getTotalStorageBytes, applied to the
     * secondary volume found by createStatFs.
     */
    private static Long getTotalExternalBytes(StatFs stat) {
        try {
            long blockSize = getBlockSizeLong(stat);
            return getBlockCountLong(stat) * blockSize;
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Uses the same available-blocks times block-size formula, applied to the secondary volume.
     * Any StatFs failure is logged and returns null, so the key is omitted.
     */
    private static Long getAvailableBytes(StatFs stat) {
        try {
            long blockSize = getBlockSizeLong(stat);
            return getAvailableBlocksLong(stat) * blockSize;
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }
}
