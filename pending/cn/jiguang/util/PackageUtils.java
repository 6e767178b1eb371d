/*
 * Gathers static helpers for the Android PackageManager, process identity, storage paths,
 * broadcasts and one ongoing notification, plus a lazily created singleton whose instance methods
 * all forward to CoreBridge. Broadcast delivery falls back from a plain sendBroadcast to
 * sendBroadcastToReceivers, which sends one cloned, explicit intent to each receiver found by
 * queryReceiverNames. Several results are cached in static fields after their first lookup: the
 * process name, the main-process answer, the storage root, the certificate factory and the
 * signature check. showNotification runs only after isSignatureValid passes, and it records the id
 * it posts so that cancelNotification can remove that notification later.
 */
package cn.jiguang.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import app.util.StringFormatter;

import cn.jiguang.action3.CoreBridge;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;

import cn.jpush.android.service.PushReceiver;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.security.auth.x500.X500Principal;

public class PackageUtils {
    /**
     * Created once by getCertificateFactory while holding lock. It stays null if creation fails,
     * so the next call tries again.
     */
    private static volatile CertificateFactory certificateFactory;
    /**
     * The singleton built by getInstance. resetInstance replaces it.
     */
    private static PackageUtils instance;
    /**
     * Holds the first answer from isInMainProcess. Null means it has not been computed yet.
     */
    private static Boolean isMainProcess;
    /**
     * Result of isSignatureValid, written once while holding lock. Null means the check has not
     * run yet.
     */
    private static volatile Boolean signatureValid;
    private final int cacheTimeout;
    private Boolean emulator;
    private String imei;
    private String macAddress;
    /**
     * Shared monitor for both the certificate factory and the signature check, so those two
     * initialisations never run at the same time.
     */
    private static final Object lock = new Object();
    private static String lastValue = "";
    /**
     * Filled by getProcessName. A null or empty value makes the next call look the name up again.
     */
    private static String processName = null;
    /**
     * Cached result of getStorageRoot. It stays empty until an ancestor directory has been found.
     */
    private static String externalDirPath = "";
    /**
     * Stays 0 until showNotification posts, then becomes 10000. cancelNotification does nothing
     * while it is 0.
     */
    private static int notificationId = 0;
    private final int retryCount;
    private String oaid = "";
    private String androidId = "";
    private String serialNumber = "";
    private Boolean rooted = null;
    private String brand = "";
    private String model = "";

    /**
     * Returns the class names of receivers that match the intent. When a permission is given, it
     * keeps only those whose package holds it (checkPermission returns 0 for PERMISSION_GRANTED).
     * A null or empty permission keeps all of them. Any failure returns the names gathered so far,
     * so the list may be empty but is never null.
     */
    private static List<String> queryReceiverNames(Context context, Intent intent, String permission) {
        ArrayList<String> names = new ArrayList<>();
        try {
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            PackageManager packageManager = context.getPackageManager();
            for (ResolveInfo resolveInfo : receivers) {
                // Entries without activityInfo, or with an empty name, are skipped.
                if (resolveInfo.activityInfo != null) {
                    String name = resolveInfo.activityInfo.name;
                    if (!TextUtils.isEmpty(name) && (TextUtils.isEmpty(permission) || packageManager.checkPermission(permission, resolveInfo.activityInfo.packageName) == 0)) {
                        names.add(name);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return names;
    }

    /**
     * Calls a no-argument method on a system service by reflection, then calls two getters on its
     * result: one gives a string value and the other an int state. The value is returned only when
     * the state is 0 or 1. A null context, a missing service, a null result or any reflection
     * failure leaves state at -1, so the result is an empty string.
     */
    public static String readServiceState(Context context) {
        String tag = NPStringFog.decode("");
        String value = null;
        int state = -1;
        if (context != null) {
            try {
                Object systemService = context.getApplicationContext().getSystemService(NPStringFog.decode(""));
                if (systemService != null) {
                    Method declaredMethod = systemService.getClass().getDeclaredMethod(NPStringFog.decode(""), new Class[0]);
                    if (declaredMethod != null) {
                        Object result = declaredMethod.invoke(systemService, new Object[0]);
                        if (result != null) {
                            value = (String) result.getClass().getDeclaredMethod(NPStringFog.decode(""), new Class[0]).invoke(result, new Object[0]);
                            state = ((Integer) result.getClass().getDeclaredMethod(NPStringFog.decode(""), new Class[0]).invoke(result, new Object[0])).intValue();
                        }
                    }
                } else {
                    Logger2.debug(tag, NPStringFog.decode(""));
                }
            } catch (Throwable e) {
                ErrorLogger.report(NPStringFog.decode(""), tag, e);
            }
        }
        Logger2.debug(tag, NPStringFog.decode("") + value + NPStringFog.decode("") + state);
        return (state == 0 || state == 1) ? value : "";
    }

    /**
     * Forwards to CoreBridge; the context argument is not passed on. The other device getters
     * below follow the same pattern.
     */
    public String getSystemId(Context context) {
        return CoreBridge.getSystemId();
    }

    /**
     * Same as the two-argument overload with flag set to false; both end in
     * CoreBridge.getHardwareSerial.
     */
    public String getHardwareSerial(Context context) {
        return getHardwareSerial(context, false);
    }

    public boolean isDeviceModified(Context context) {
        return CoreBridge.isDeviceModified();
    }

    public String getDeviceTag(Context context) {
        return CoreBridge.getDeviceTag();
    }

    public String getDeviceLabel(Context context) {
        return CoreBridge.getDeviceLabel();
    }

    public String getDeviceToken(Context context) {
        return CoreBridge.getDeviceToken();
    }

    public String getDeviceKey(Context context) {
        return CoreBridge.getDeviceKey();
    }

    public String getDeviceCode(Context context) {
        return CoreBridge.getDeviceCode();
    }

    public String getDeviceName(Context context) {
        return CoreBridge.getDeviceName();
    }

    public String getDeviceType(Context context) {
        return CoreBridge.getDeviceType();
    }

    public String getDeviceGroup(Context context) {
        return CoreBridge.getDeviceGroup();
    }

    public String getDeviceVersion(Context context) {
        return CoreBridge.getDeviceVersion();
    }

    public String getDeviceVendor(Context context) {
        return CoreBridge.getDeviceVendor();
    }

    public String getDeviceRegion(Context context) {
        return CoreBridge.getDeviceRegion();
    }

    /**
     * Looks for an activity in the package that matches one action with a first category. If none
     * is found, it retries with a second category in place of the first. On success it returns a
     * copy carrying FLAG_ACTIVITY_NEW_TASK (268435456) and an explicit class name, so it can be
     * started from a non-activity context. It returns null when neither lookup matches.
     */
    private static Intent resolveActivityIntent(PackageManager packageManager, String packageName) {
        Intent intent = new Intent(NPStringFog.decode(""));
        intent.addCategory(NPStringFog.decode(""));
        intent.setPackage(packageName);
        ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
        if (resolveActivity == null) {
            // Removing before adding keeps exactly one category on the probe intent for the second
            // lookup.
            intent.removeCategory(NPStringFog.decode(""));
            intent.addCategory(NPStringFog.decode(""));
            intent.setPackage(packageName);
            resolveActivity = packageManager.resolveActivity(intent, 0);
        }
        if (resolveActivity == null) {
            return null;
        }
        // Working on a copy leaves the probe intent without the flag and component.
        Intent launchIntent = new Intent(intent);
        launchIntent.setFlags(268435456);
        launchIntent.setClassName(resolveActivity.activityInfo.packageName, resolveActivity.activityInfo.name);
        return launchIntent;
    }

    public synchronized String getCachedId(Context context, boolean flag) {
        return CoreBridge.getCachedId();
    }

    /**
     * Sends the intent explicitly to each matching receiver class, one clone per receiver, so a
     * failure for one receiver is logged and the rest still get it. The component is always built
     * with this app's package name, and no permission filter is applied because null is passed.
     * With no matches, it only logs a warning that includes the action.
     */
    public static void sendBroadcastToReceivers(Context context, Intent intent) {
        String tag = NPStringFog.decode("");
        String emptyMessage = NPStringFog.decode("");
        try {
            List<String> receiverNames = queryReceiverNames(context, intent, null);
            if (receiverNames == null || receiverNames.isEmpty()) {
                Logger2.warnAll(tag, emptyMessage + intent.getAction());
                return;
            }
            for (String receiverName : receiverNames) {
                try {
                    // Cloning keeps the caller's intent free of the component set on the next
                    // line.
                    Intent targeted = (Intent) intent.clone();
                    targeted.setComponent(new ComponentName(context.getPackageName(), receiverName));
                    context.sendBroadcast(targeted);
                } catch (Exception e) {
                    Logger2.warnAll(tag, NPStringFog.decode("") + e.getMessage() + NPStringFog.decode("") + intent.getAction());
                }
            }
        } catch (Throwable e) {
            Logger2.warnAll(tag, NPStringFog.decode("") + e.getMessage());
        }
    }

    /**
     * Passes the storage root through StringFormatter.format with a fixed second argument. When
     * getStorageRoot returns an empty string, that string is returned unchanged.
     */
    public static String getFormattedStorageRoot(Context context) {
        String root = getStorageRoot(context);
        return !TextUtils.isEmpty(root) ? StringFormatter.format(root, NPStringFog.decode("")) : root;
    }

    /**
     * Static forwarder to CoreBridge; the context is not used.
     */
    public static int getIntConfig(Context context) {
        return CoreBridge.getIntConfig();
    }

    /**
     * Tries three checks in turn, each with its exceptions swallowed. First, whether the package
     * holds a fixed permission. Second, whether PackageManager has ApplicationInfo for it. Third,
     * whether resolveActivityIntent finds an activity. The first check that succeeds returns true.
     * For an unknown package, getApplicationInfo throws NameNotFoundException, so control falls
     * through to the activity lookup.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager.checkPermission(NPStringFog.decode(""), packageName) == 0) {
                return true;
            }
        } catch (Throwable e) {
        }
        try {
            if (packageManager.getApplicationInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        try {
            return resolveActivityIntent(packageManager, packageName) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    // Reads bytes up to the first NUL in each chunk.
    public static String readProcessName() {
        // Reads a fixed file in 256-byte chunks and turns each byte into one char with no charset
        // decoding. The inner break leaves only the current chunk, and reading then continues with
        // the next one. Any IOException, including a missing file, gives an empty string.
        StringBuilder builder = new StringBuilder();
        try (FileInputStream fileInputStream = new FileInputStream(NPStringFog.decode(""))) {
            byte[] buffer = new byte[256];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                for (int index = 0; index < read; index++) {
                    byte value = buffer[index];
                    if (value == 0) {
                        break;
                    }
                    builder.append((char) value);
                }
            }
        } catch (IOException e) {
            return "";
        }
        return builder.toString();
    }

    /**
     * True only when the external storage state equals one of two fixed strings and the storage is
     * not emulated.
     */
    public static boolean isRemovableStorageAvailable() {
        String externalStorageState = Environment.getExternalStorageState();
        return (NPStringFog.decode("").equals(externalStorageState) || NPStringFog.decode("").equals(externalStorageState)) && !Environment.isExternalStorageEmulated();
    }

    /**
     * Prefers the first line of a fixed file and falls back to a system property when the file
     * cannot be read or reading fails. For an empty file, readLine returns null, and that null is
     * returned instead of the property.
     */
    public static String readSystemValue() {
        String property = System.getProperty(NPStringFog.decode(""));
        File file = new File(NPStringFog.decode(""));
        String tag = NPStringFog.decode("");
        if (!file.canRead()) {
            Logger2.debug(tag, NPStringFog.decode(""));
            return property;
        }
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            return bufferedReader.readLine();
        } catch (IOException e) {
            Logger2.debugWithThrowable(tag, NPStringFog.decode(""), e);
            return property;
        }
    }

    /**
     * Creates the factory lazily with double-checked locking on the shared lock; the volatile
     * field lets other threads see the finished factory. A failed getInstance is logged and leaves
     * null, which isSignatureValid counts as a failed check.
     */
    private static CertificateFactory getCertificateFactory() {
        String message = NPStringFog.decode("");
        if (certificateFactory == null) {
            synchronized (lock) {
                if (certificateFactory == null) {
                    try {
                        certificateFactory = CertificateFactory.getInstance(NPStringFog.decode(""));
                    } catch (Exception e) {
                        Logger2.warn(NPStringFog.decode(""), message + e.getMessage());
                    }
                }
            }
        }
        return certificateFactory;
    }

    /**
     * Uses the label resource when labelRes is non-zero. Otherwise it uses the non-localized
     * label, and if that is null, PackageManager.getApplicationLabel. Any exception, such as a
     * missing resource, is logged and returns null.
     */
    public static String getAppLabel(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo.labelRes == 0) {
                return applicationInfo.nonLocalizedLabel != null ? applicationInfo.nonLocalizedLabel.toString() : context.getPackageManager().getApplicationLabel(applicationInfo).toString();
            }
            return context.getString(applicationInfo.labelRes);
        } catch (Exception e) {
            Logger2.debugWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Only the key is passed to CoreBridge. Like the other id getters, it is synchronized on the
     * singleton.
     */
    @SuppressLint({"MissingPermission"})
    public synchronized String getIdentifier(Context context, String key) {
        return CoreBridge.getIdentifier(key);
    }

    @SuppressLint({"MissingPermission"})
    public synchronized String getSecondaryIdentifier(Context context, String key) {
        return CoreBridge.getSecondaryIdentifier(key);
    }

    /**
     * Neither the key nor the flag is passed on to CoreBridge.
     */
    public String getNetworkAddress(Context context, String key, boolean flag) {
        return CoreBridge.getNetworkAddress();
    }

    public synchronized String getDeviceId(Context context, boolean flag) {
        return CoreBridge.getDeviceId();
    }

    /**
     * Private, so instances come only from getInstance. It fixes cacheTimeout at 600000 and
     * retryCount at 3, sets the cached strings to empty, and sets the Boolean flags to null to
     * mean unknown.
     */
    private PackageUtils() {
        this.cacheTimeout = 600000;
        this.retryCount = 3;
        this.oaid = "";
        this.androidId = "";
        this.serialNumber = "";
        this.macAddress = "";
        this.imei = "";
        this.rooted = null;
        this.emulator = null;
        this.brand = "";
        this.model = "";
    }

    /**
     * Tries a plain broadcast first. If that throws, it falls back to explicit per-receiver copies
     * sent within this app's package.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            sendBroadcastToReceivers(context, intent);
        }
    }

    /**
     * Sorts the APK path by prefix. It returns true only for the first prefix. It returns false
     * for the second prefix, for any other path and for an empty sourceDir; those false cases
     * differ only in what is logged.
     */
    public static boolean checkSourceDir(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        boolean empty = TextUtils.isEmpty(sourceDir);
        String tag = NPStringFog.decode("");
        if (empty) {
            Logger2.info(tag, NPStringFog.decode(""));
            return false;
        }
        Logger2.debug(tag, NPStringFog.decode("") + sourceDir);
        if (sourceDir.startsWith(NPStringFog.decode(""))) {
            return true;
        }
        if (sourceDir.startsWith(NPStringFog.decode(""))) {
            return false;
        }
        Logger2.verbose(tag, NPStringFog.decode(""));
        return false;
    }

    /**
     * Creates the singleton lazily, locking on the class only while the instance is still null.
     */
    public static PackageUtils getInstance() {
        if (instance == null) {
            synchronized (PackageUtils.class) {
                if (instance == null) {
                    instance = new PackageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the singleton and builds a new one, so every instance field goes back to its
     * constructor default. It locks the same class monitor that getInstance uses.
     */
    public static synchronized void resetInstance() {
        instance = null;
        getInstance();
    }

    public String getHardwareSerial(Context context, boolean flag) {
        return CoreBridge.getHardwareSerial();
    }

    /**
     * Walks up the parents recursively and returns the nearest ancestor whose name equals a fixed
     * string; the file itself is not tested. Reaching the root without a match gives null. For
     * example, if the fixed name is X, the path /a/X/b/c returns /a/X.
     */
    private static File findAncestorDir(File file) {
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            return !parentFile.getName().equals(NPStringFog.decode("")) ? findAncestorDir(parentFile) : parentFile;
        }
        return null;
    }

    /**
     * Sends an explicit broadcast to PushReceiver in this package, with the value in a bundle.
     * Only receivers holding the permission made of the package name plus
     * PushInitializer.receiverSuffix get it. Errors are swallowed, so a failed send is silent.
     */
    public static void sendPushBroadcast(Context context, String action, String value) {
        String message = NPStringFog.decode("");
        try {
            Intent intent = new Intent(context, PushReceiver.class);
            intent.setAction(action);
            Bundle bundle = new Bundle();
            bundle.putString(NPStringFog.decode(""), value);
            intent.putExtras(bundle);
            intent.setPackage(context.getPackageName());
            Logger2.debug(NPStringFog.decode(""), message + intent);
            context.sendBroadcast(intent, context.getPackageName() + PushInitializer.receiverSuffix);
        } catch (Throwable e) {
        }
    }

    /**
     * Looks up the receiver class in this package with flag 128 (GET_META_DATA) and returns its
     * processName. Any failure, including an unknown class, gives an empty string.
     */
    public static String getReceiverProcessName(Context context, String className) {
        try {
            return context.getPackageManager().getReceiverInfo(new ComponentName(context.getPackageName(), className), 128).processName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns the name of the best-matching service when that name is non-empty and, if a
     * permission is given, its package holds it. Every other case returns an empty string. When
     * nothing matches, resolveService returns null and the field access throws, and the catch
     * turns that into an empty string as well.
     */
    public static String resolveServiceName(Context context, Intent intent, String permission) {
        try {
            ResolveInfo resolveService = context.getPackageManager().resolveService(intent, 0);
            PackageManager packageManager = context.getPackageManager();
            ServiceInfo serviceInfo = resolveService.serviceInfo;
            if (serviceInfo != null) {
                if (!TextUtils.isEmpty(serviceInfo.name)) {
                    if (TextUtils.isEmpty(permission) || packageManager.checkPermission(permission, serviceInfo.packageName) == 0) {
                        return serviceInfo.name;
                    }
                    return "";
                }
                return "";
            }
            return "";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Like getReceiverProcessName, but for a service class. An unknown class or any other failure
     * gives an empty string.
     */
    public static String getServiceProcessName(Context context, String className) {
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(context.getPackageName(), className), 128).processName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns the cached name when it is present. Otherwise it uses Application.getProcessName on
     * API 28 and later, and readProcessName on older versions or when that returns empty. Because
     * the cache test uses isEmpty, an empty result is looked up again on the next call.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }
            processName = readProcessName();
        } catch (Throwable e) {
            Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        }
        return processName;
    }

    /**
     * Only while externalDirPath is empty, and only when FrequencyLimiter.isRateLimited returns
     * false for its key with 30000L, it takes the app's external files directory and keeps the
     * absolute path of the ancestor from findAncestorDir. requireNonNull turns a missing external
     * directory into an exception, which the empty catch absorbs. An empty cache returns a fixed
     * fallback string.
     */
    @TargetApi(19)
    public static String getStorageRoot(Context context) {
        String message = NPStringFog.decode("");
        if (context == null) {
            return "";
        }
        try {
            if (TextUtils.isEmpty(externalDirPath) && !FrequencyLimiter.isRateLimited(NPStringFog.decode(""), 30000L)) {
                File externalFilesDir = AppContext.get(context).getExternalFilesDir(null);
                Objects.requireNonNull(externalFilesDir);
                File ancestor = findAncestorDir(externalFilesDir);
                if (ancestor != null) {
                    externalDirPath = ancestor.getAbsolutePath();
                }
                Logger2.debug(NPStringFog.decode(""), message + externalDirPath);
            }
        } catch (Throwable e) {
        }
        return TextUtils.isEmpty(externalDirPath) ? NPStringFog.decode("") : externalDirPath;
    }

    /**
     * Reads one Settings.Global key. It returns null when the key is unset or the read throws.
     */
    public static String getGlobalSetting(Context context) {
        try {
            return Settings.Global.getString(context.getContentResolver(), NPStringFog.decode(""));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The app's default process is named after its package, so a match means the main process. The
     * first answer is cached, so an empty process name at that moment fixes the result at false
     * for the rest of the process.
     */
    public static boolean isInMainProcess(Context context) {
        if (isMainProcess == null) {
            isMainProcess = Boolean.valueOf(context.getPackageName().equals(getProcessName(context)));
        }
        return isMainProcess.booleanValue();
    }

    /**
     * Returns the first component declared in the package whose class is assignable to
     * componentClass. The kind of class picks one flag: GET_SERVICES 4, GET_RECEIVERS 2,
     * GET_ACTIVITIES 1 or GET_PROVIDERS 8. A class of none of these kinds leaves flags at 0, so no
     * array is chosen and the result is null. For example, PushReceiver.class fetches the
     * receivers and returns the first that is PushReceiver or a subclass of it.
     */
    public static ComponentInfo findComponent(Context context, String packageName, Class<?> componentClass) {
        String tag = NPStringFog.decode("");
        if (context == null || TextUtils.isEmpty(packageName) || componentClass == null) {
            Logger2.warn(tag, NPStringFog.decode("") + context + NPStringFog.decode("") + packageName + NPStringFog.decode("") + componentClass);
            return null;
        }
        try {
            int flags = 0;
            if (Service.class.isAssignableFrom(componentClass)) {
                flags = 4;
            } else if (BroadcastReceiver.class.isAssignableFrom(componentClass)) {
                flags = 2;
            } else if (Activity.class.isAssignableFrom(componentClass)) {
                flags = 1;
            } else if (ContentProvider.class.isAssignableFrom(componentClass)) {
                flags = 8;
            }
            PackageInfo packageInfo = PackageUtils2.getPackageInfo(context, packageName, flags);
            if (packageInfo == null) {
                return null;
            }
            ComponentInfo[] components = null;
            switch (flags) {
                case 1:
                    components = packageInfo.activities;
                    break;
                case 2:
                    components = packageInfo.receivers;
                    break;
                case 4:
                    components = packageInfo.services;
                    break;
                case 8:
                    components = packageInfo.providers;
                    break;
            }
            if (components == null) {
                return null;
            }
            for (ComponentInfo componentInfo : components) {
                try {
                    // Loads each declared class without initialising it, using componentClass's
                    // class loader. Names that fail to load are skipped.
                    if (componentClass.isAssignableFrom(Class.forName(componentInfo.name, false, componentClass.getClassLoader()))) {
                        return componentInfo;
                    }
                } catch (Throwable e) {
                }
            }
            return null;
        } catch (Throwable e) {
            Logger2.warnAll(tag, NPStringFog.decode("") + e);
            return null;
        }
    }

    /**
     * Fetches the package's providers with flag 8 (GET_PROVIDERS) and returns the first whose
     * authority string equals the given one exactly. Bad arguments, no providers, no match or any
     * error all give null.
     */
    public static ProviderInfo findProvider(Context context, String packageName, String authority) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(authority)) {
            return null;
        }
        try {
            PackageInfo packageInfo = PackageUtils2.getPackageInfo(context, packageName, 8);
            if (packageInfo != null) {
                ProviderInfo[] providers = packageInfo.providers;
                if (providers == null || providers.length == 0) {
                    return null;
                }
                for (ProviderInfo providerInfo : providers) {
                    if (authority.equals(providerInfo.authority)) {
                        return providerInfo;
                    }
                }
                return null;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Checks the app's signing certificates once and caches the result for the process, using
     * double-checked locking on the shared lock. A certificate matches when its subject equals a
     * fixed X500 principal, or else when its subject name contains all three fixed fragments. The
     * debuggable flag is only logged. A null PackageInfo, a missing factory or any error counts as
     * no match, and false is cached too, so it is never checked again.
     */
    public static boolean isSignatureValid(Context context) {
        String message = NPStringFog.decode("");
        if (signatureValid != null) {
            return signatureValid.booleanValue();
        }
        synchronized (lock) {
            if (signatureValid != null) {
                return signatureValid.booleanValue();
            }
            boolean matched = false;
            try {
                boolean debuggable = (context.getApplicationInfo().flags & 2) != 0;
                Logger2.debug(NPStringFog.decode(""), message + debuggable);
                X500Principal expectedPrincipal = new X500Principal(NPStringFog.decode(""));
                String[] nameParts = {NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")};
                // 64 is GET_SIGNATURES, which fills packageInfo.signatures.
                PackageInfo packageInfo = PackageUtils2.getPackageInfo(context, 64);
                if (packageInfo != null) {
                    Signature[] signatures = packageInfo.signatures;
                    CertificateFactory factory = getCertificateFactory();
                    if (factory == null) {
                        signatureValid = Boolean.FALSE;
                        return false;
                    }
                    // Stops at the first matching certificate or at the first failure.
                    for (Signature signature : signatures) {
                        try {
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(signature.toByteArray());
                            X509Certificate certificate = (X509Certificate) factory.generateCertificate(inputStream);
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                            }
                            matched = certificate.getSubjectX500Principal().equals(expectedPrincipal);
                            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + matched);
                            if (matched) {
                                break;
                            }
                            String subjectName;
                            try {
                                subjectName = certificate.getSubjectX500Principal().getName();
                            } catch (Exception e) {
                                subjectName = null;
                            }
                            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + subjectName);
                            // All three fragments must appear. A subject name that could not be
                            // read fails this test.
                            if (subjectName != null && subjectName.contains(nameParts[0]) && subjectName.contains(nameParts[1]) && subjectName.contains(nameParts[2])) {
                                matched = true;
                                break;
                            }
                        } catch (Throwable e) {
                            // matched can only be false here, because an earlier match would
                            // already have ended the loop, so a certificate that cannot be parsed
                            // makes the result false.
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
            }
            signatureValid = Boolean.valueOf(matched);
            return matched;
        }
    }

    /**
     * Posts nothing unless the signature check passes. Tapping the notification broadcasts to
     * PushReceiver with a boolean flag, the message and the code. The PendingIntent uses
     * FLAG_UPDATE_CURRENT plus FLAG_IMMUTABLE (201326592), so each call replaces the extras of the
     * previous pending intent.
     */
    public static void showNotification(Context context, String message, int code) {
        String tag = NPStringFog.decode("");
        if (!isSignatureValid(context)) {
            Logger2.debug(tag, NPStringFog.decode(""));
            return;
        }
        Logger2.debug(tag, NPStringFog.decode(""));
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction(NPStringFog.decode(""));
        intent.addCategory(context.getPackageName());
        intent.putExtra(NPStringFog.decode(""), true);
        intent.putExtra(NPStringFog.decode(""), message);
        intent.putExtra(NPStringFog.decode(""), code);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, 201326592);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NPStringFog.decode(""));
        int icon;
        try {
            // Uses the app's own icon as the small icon, falling back to a system share icon if it
            // cannot be read.
            icon = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), 0).icon;
        } catch (Throwable e) {
            Logger2.error(tag, NPStringFog.decode(""), e);
            icon = android.R.drawable.ic_menu_share;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
        builder.setContentTitle(NPStringFog.decode("")).setContentText(NPStringFog.decode("")).setContentIntent(broadcast).setSmallIcon(icon).setTicker(message).setWhen(currentTimeMillis);
        String channelId = NPStringFog.decode("");
        // Creates the channel on first use with importance 3 (IMPORTANCE_DEFAULT); later calls
        // reuse it.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, 3));
        }
        builder.setChannelId(channelId);
        Notification notification = builder.getNotification();
        // 34 is FLAG_ONGOING_EVENT (2) plus FLAG_NO_CLEAR (32), so the user cannot swipe the
        // notification away.
        notification.flags = 34;
        // With a fixed id, each call replaces the notification already shown instead of adding
        // another. cancelNotification reads this id.
        notificationId = 10000;
        notificationManager.notify(10000, notification);
    }

    /**
     * Removes the notification posted by showNotification. Any error is passed to ErrorLogger with
     * a fixed message.
     */
    public static void cancelNotification(Context context) {
        try {
            if (notificationId != 0) {
                ((NotificationManager) context.getSystemService(NPStringFog.decode(""))).cancel(notificationId);
            }
        } catch (Throwable e) {
            ErrorLogger.appendAndLog(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }
}
