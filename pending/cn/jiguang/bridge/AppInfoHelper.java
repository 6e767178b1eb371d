/*
 * Resolves and caches the app's identity data: the app key, the channel, and a version name and
 * code pair. It also checks the key's length and the manifest permissions. The app key comes from
 * a constant, then from manifest meta-data, then from IdStore. The channel comes from a stored
 * value, then from meta-data. Results are kept in static fields, so after the first lookup that
 * succeeds, later calls return the cached value without touching the PackageManager.
 * checkPermissions calls getChannel first, so the channel is loaded before any permission is
 * checked.
 */
package cn.jiguang.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import cn.jiguang.config2.SdkCore;
import cn.jiguang.action3.CoreBridge;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.IdStore;
import cn.jiguang.util.HashUtils;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.util.PackageUtils2;
import cn.jiguang.util.PermissionUtils;
import cn.jiguang.internal.JConstants;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.Locale;

public class AppInfoHelper {
    /**
     * The static block fills these four lists once. checkPermissions reads them to decide whether
     * a missing entry fails the check or only logs a warning.
     */
    private static final ArrayList<String> optionalActivities = new ArrayList<>();
    private static final ArrayList<String> requiredActivities = new ArrayList<>();
    private static final ArrayList<String> optionalServices = new ArrayList<>();
    private static final ArrayList<String> optionalReceivers = new ArrayList<>();
    /**
     * Null means the channel is not resolved yet, so getChannel keeps retrying its lookups until
     * some non-null value is cached.
     */
    private static String channel;
    /**
     * Built once by getVersionInfo. It stays null if the lookup fails, so later calls try again.
     */
    private static Pair<String, Long> versionInfo;
    /**
     * An empty value means not resolved: getMetaDataAppKey rereads the manifest on each call until
     * it gets a non-empty key.
     */
    private static String cachedAppKey = "";
    /**
     * Null unless reading the constant key throws. Once it is set, getAppKey skips the constant
     * and goes straight to meta-data.
     */
    private static Boolean appKeyCheckFailed;
    /**
     * Set on the first non-empty fallback key, so the info log in getFallbackAppKey is skipped on
     * later calls.
     */
    private static volatile boolean fallbackReported;

    // ==================== Version ====================

    public static long getVersionCode(PackageInfo packageInfo) {
        // API 28 added getLongVersionCode, which also carries the major version bits. Older
        // platforms only offer the int versionCode field.
        if (Build.VERSION.SDK_INT >= 28) {
            return packageInfo.getLongVersionCode();
        }
        return getVersionCodeLegacy(packageInfo);
    }

    /**
     * Kept separate so the deprecated int field is read only on devices below API 28.
     */
    private static long getVersionCodeLegacy(PackageInfo packageInfo) {
        return packageInfo.versionCode;
    }

    static {
        // Entries in requiredActivities must pass isPermissionGranted in checkPermissions. Entries
        // in the other three lists only produce warnings when they are not requested.
        requiredActivities.add(NPStringFog.decode(""));
        requiredActivities.add(NPStringFog.decode(""));
        optionalReceivers.add(NPStringFog.decode(""));
        optionalReceivers.add(NPStringFog.decode(""));
        optionalReceivers.add(NPStringFog.decode(""));
        optionalServices.add(NPStringFog.decode(""));
        optionalServices.add(NPStringFog.decode(""));
        optionalServices.add(NPStringFog.decode(""));
        optionalServices.add(NPStringFog.decode(""));
        optionalActivities.add(NPStringFog.decode(""));
        optionalActivities.add(NPStringFog.decode(""));
        optionalActivities.add(NPStringFog.decode(""));
        optionalActivities.add(NPStringFog.decode(""));
    }

    // ==================== AppKey ====================

    public static String getAppKey(Context context) {
        // Sources are tried in order: constant, manifest meta-data, stored id. The first non-empty
        // one wins, and an empty string comes back if all three are empty.
        try {
            if (appKeyCheckFailed == null && !TextUtils.isEmpty(JConstants.APP_KEY)) {
                return JConstants.APP_KEY;
            }
        } catch (Throwable ignored) {
            // Reading the constant threw. Setting the flag makes every later call skip this
            // branch.
            appKeyCheckFailed = false;
        }
        String appKey = getMetaDataAppKey(context);
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        return getFallbackAppKey(context);
    }

    public static String getMetaDataAppKey(Context context) {
        String tag = NPStringFog.decode("");
        // A non-empty cache is returned at once. An empty cache means the manifest has not yet
        // given a key.
        if (!TextUtils.isEmpty(cachedAppKey)) {
            return cachedAppKey;
        }
        if (TextUtils.isEmpty(cachedAppKey)) {
            try {
                // Nothing can be read without a context. The cache is returned unchanged and stays
                // unset, so a later call can retry.
                if (context == null) {
                    Logger2.debug(tag, NPStringFog.decode(""));
                    return cachedAppKey;
                }
                String appKeyFromMainfest;
                // GET_META_DATA is needed for applicationInfo.metaData to be filled in.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    appKeyFromMainfest = getMetaDataString(applicationInfo.metaData, NPStringFog.decode(""));
                    if (!TextUtils.isEmpty(appKeyFromMainfest)) {
                        // The key is lower-cased with the device's default locale, so the returned
                        // key can differ in case from the manifest value.
                        appKeyFromMainfest = appKeyFromMainfest.toLowerCase(Locale.getDefault());
                    }
                } else {
                    appKeyFromMainfest = "";
                }
                // The key compared against is empty, so the manifest value is always taken
                if (!TextUtils.isEmpty("") && !TextUtils.isEmpty(appKeyFromMainfest)) {
                    String keyFromUser = "".toLowerCase(Locale.getDefault());
                    if (!keyFromUser.contains(appKeyFromMainfest)) {
                        Logger2.debugAll(tag, NPStringFog.decode("") + appKeyFromMainfest + NPStringFog.decode("") + keyFromUser);
                        Logger2.error(tag, NPStringFog.decode(""));
                        return cachedAppKey;
                    }
                    cachedAppKey = appKeyFromMainfest;
                } else {
                    cachedAppKey = appKeyFromMainfest;
                }
            } catch (Throwable ignored) {
            }
        }
        // An exception above leaves the cache as it was, so the result here can be the empty
        // string.
        return cachedAppKey;
    }

    public static String getMetaDataString(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        // bundle.get plus toString returns non-string meta-data as text too, for example a numeric
        // manifest value that the platform stores as an Integer.
        Object value = bundle.get(key);
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    // ==================== Channel ====================

    public static void setChannel(Context context, String ch) {
        // The cache is set first, so the getChannel call below returns it without a lookup. When
        // ch is null, getChannel runs its full lookup instead, but null is still what gets saved
        // and passed to CoreBridge.
        channel = ch;
        ConfigStore.saveItems(context, ConfigItem.stringSettingU().withValue(ch));
        getChannel(context);
        CoreBridge.setStringConfig(ch);
    }

    public static String getChannel(Context context) {
        String errorTag = NPStringFog.decode("");
        // The lookup runs only while the cache is null. An empty string counts as resolved and is
        // not replaced.
        if (channel == null && context != null) {
            try {
                // A stored value is preferred. If reading it throws, the method returns the
                // still-null cache.
                channel = SdkCore.getCachedString(context);
            } catch (Throwable ignored) {
                return channel;
            }
            try {
                String cachedChannel = channel;
                if (cachedChannel != null) {
                    Logger2.debugAll(errorTag, NPStringFog.decode("") + channel);
                } else {
                    // No stored value was found, so the channel is read from manifest meta-data. A
                    // missing key yields null, and the next call tries again.
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = context.getPackageName();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        channel = getMetaDataString(applicationInfo.metaData, NPStringFog.decode(""));
                        if (!TextUtils.isEmpty(channel)) {
                            // A non-empty meta-data value is passed through
                            // HashUtils.removeMatches before it is cached.
                            channel = HashUtils.removeMatches(channel);
                        }
                    }
                    Logger2.debugAll(errorTag, NPStringFog.decode("") + channel);
                }
            } catch (Throwable ignored) {
            }
        }
        return channel;
    }

    // ==================== Version Info ====================

    public static Pair<String, Long> getVersionInfo(Context context) {
        String message = NPStringFog.decode("");
        String errorTag = NPStringFog.decode("");
        if (versionInfo == null) {
            try {
                PackageInfo packageInfo = PackageUtils2.getPackageInfo(context, 0);
                if (packageInfo != null) {
                    String name = packageInfo.versionName;
                    String trimmed = name;
                    // A name of 31 bytes or more keeps only its first 30 bytes; a 40-byte name,
                    // for example, becomes the string built from bytes 0 to 29. A null versionName
                    // throws here and is caught, which leaves versionInfo null.
                    byte[] utf8 = name.getBytes(NPStringFog.decode(""));
                    if (utf8.length > 30) {
                        trimmed = new String(utf8, 0, 30);
                    }
                    versionInfo = new Pair<>(trimmed, getVersionCode(packageInfo));
                } else {
                    Logger2.debugAll(errorTag, message);
                }
            } catch (Throwable ignored) {
                Logger2.debugAll(errorTag, message);
            }
        }
        return versionInfo;
    }

    // ==================== AppKey Validation ====================

    public static int checkAppKey(Context context) {
        // Returns 10001 when no source gives a key, 1008 when the key is not exactly 24
        // characters, and 0 otherwise. Both failures also log and call
        // PackageUtils.showNotification.
        String appKey = getAppKey(context);
        String tag = NPStringFog.decode("");
        if (TextUtils.isEmpty(appKey)) {
            Logger2.errorFormatted(tag, NPStringFog.decode(""));
            PackageUtils.showNotification(context, NPStringFog.decode(""), -1);
            return 10001;
        }
        // A 23- or 25-character key gets 1008. Only the length is checked, not the content.
        if (appKey.length() != 24) {
            Logger2.errorFormatted(tag, NPStringFog.decode("") + appKey + NPStringFog.decode(""));
            PackageUtils.showNotification(context, NPStringFog.decode("") + appKey + NPStringFog.decode(""), -1);
            return 1008;
        }
        return 0;
    }

    // ==================== Permission Validation ====================

    public static int checkPermissions(Context context) {
        // Called so the channel is loaded as a side effect. Its result is not used here.
        getChannel(context);
        String tag = NPStringFog.decode("");
        // If either FeatureProbe bit is present, the permission named by the package name plus
        // PushInitializer.receiverSuffix must be requested, or the method returns 1001.
        if (FeatureProbe.getInstance().getBit1Present() || FeatureProbe.getInstance().getBit2Present()) {
            String receiver = context.getPackageName() + PushInitializer.receiverSuffix;
            if (!PermissionUtils.isPermissionRequested(context, receiver)) {
                Logger2.errorAll(tag, NPStringFog.decode("") + receiver);
                return 1001;
            }
        }
        // The first requiredActivities entry that fails isPermissionGranted returns 1002 and skips
        // all later checks.
        for (String permission : requiredActivities) {
            if (!PermissionUtils.isPermissionGranted(context, permission)) {
                Logger2.errorAll(tag, NPStringFog.decode("") + permission);
                return 1002;
            }
        }
        String missingPrefix = NPStringFog.decode("");
        // The remaining three lists only log warnings for entries that are not requested, so they
        // never change the return value of 0.
        for (String permission : optionalServices) {
            if (!PermissionUtils.isPermissionRequested(context, permission)) {
                Logger2.warn(tag, missingPrefix + permission);
            }
        }
        for (String permission : optionalReceivers) {
            if (!PermissionUtils.isPermissionRequested(context, permission)) {
                Logger2.warnFormatted(tag, missingPrefix + permission + NPStringFog.decode(""));
            }
        }
        for (String permission : optionalActivities) {
            if (!PermissionUtils.isPermissionRequested(context, permission)) {
                Logger2.warn(tag, missingPrefix + permission + NPStringFog.decode(""));
            }
        }
        return 0;
    }

    private static String getFallbackAppKey(Context context) {
        String errorTag = NPStringFog.decode("");

        try {
            // The last source for the app key. An empty id or an exception gives an empty string,
            // and an exception is also passed to ErrorLogger.
            String appKey = IdStore.getId(context);
            if (TextUtils.isEmpty(appKey)) {
                return "";
            }
            // Logs once, on the first non-empty fallback key. Later calls return the key without
            // logging.
            if (!fallbackReported) {
                fallbackReported = true;
                Logger2.infoFormatted(errorTag, NPStringFog.decode(""));
            }
            return appKey;
        } catch (Throwable throwable) {
            ErrorLogger.logThrowable(throwable, new StringBuilder(NPStringFog.decode("")), errorTag);
            return "";
        }
    }
}
