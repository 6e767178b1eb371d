/*
 * Routes integer command codes to handlers. The handlers start or stop the controller, record a
 * timestamp, look up package info, location, wifi-derived names, device JSON, battery data and
 * configuration values, or pass bundles on to other components. dispatch first resolves an
 * application context and restores SessionConfig from the incoming bundle. If the session is
 * enabled, it stops a set of components once and answers only codes 17 and 18. Otherwise it runs
 * the command switch. The static running flag is set by command 10 and gates the query commands
 * and package lookups for other packages. Most handlers catch every Throwable, log it through
 * ErrorLogger and return null, so callers see failures only as null results.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Main orchestrator that receives SDK commands and dispatches them to handlers.
 * Manages activation, deactivation, configuration and data requests.
 */
public final class ActionDispatcher implements ActionHandler {
    /**
     * Process-wide flag set by runInitTask (command 10); nothing in this class clears it, so once
     * set it stays set for the life of the process, and reset does not undo it.
     */
    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Per-instance latch for the enabled branch of dispatch: compareAndSet lets the component stop
     * sequence run once, and a later call with the session not enabled sets it back to false so
     * the next enabled call stops everything again.
     */
    private final AtomicBoolean dispatching;

    /**
     * Static cache for getCachedJson; once it holds a non-empty object it is returned as is,
     * without consulting the frequency limiter or the argument again.
     */
    private static JSONObject cachedConfig;

    /**
     * Lazily built list for command 20; it is rebuilt whenever it is null or empty, so an empty
     * source list is re-read on every call.
     */
    private List<String> cachedNames;

    /**
     * Arguments: [0] package name String, [1] optional Integer flags (default 0), [2] optional
     * Boolean (default false). A null, empty or malformed first argument gives null. dispatch
     * passes z as true from its enabled branch, so there only the current package can resolve.
     */
    private static PackageInfo getPackageInfo(Object[] objArr, boolean z) {
        PackageInfo packageInfo = null;
        if (objArr != null) {
            try {
                if (!(objArr.length == 0)) {
                    Object obj = objArr[0];
                    if (obj instanceof String) {
                        String str = (String) obj;
                        if (!TextUtils.isEmpty(str)) {
                            boolean isCurrentPackage = PackageHelper.isCurrentPackage(str);
                            // Other packages are only looked up after the init task has run and when not forced
                            if (isCurrentPackage || (!z && running.get())) {
                                // Example: {"x.y", 64, true} for another package, with running set
                                // and z false, asks allow(1105, true) and, if allowed, calls
                                // PackageHelper.getPackageInfo("x.y", true, 64).
                                int i = 0;
                                boolean z2 = false;
                                if (objArr.length > 1) {
                                    Object obj2 = objArr[1];
                                    if (obj2 instanceof Integer) {
                                        i = ((Integer) obj2).intValue();
                                    }
                                }
                                if (objArr.length > 2) {
                                    Object obj3 = objArr[2];
                                    if (obj3 instanceof Boolean) {
                                        z2 = ((Boolean) obj3).booleanValue();
                                    }
                                }
                                // The current package bypasses the limiter; for other packages a
                                // denied request leaves packageInfo null and that null is
                                // returned.
                                if (isCurrentPackage || FrequencyLimiter.getInstance().allow(1105, z2)) {
                                    packageInfo = PackageHelper.getPackageInfo(str, z2, i);
                                    return packageInfo;
                                }
                                return packageInfo;
                            }
                            return null;
                        }
                        return null;
                    }
                }
            } catch (Throwable th) {
                ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""), th);
                return null;
            }
        }
        return null;
    }

    /**
     * Public entry point; delegates to checkAndStart, which enables LibBridge only in the main
     * process.
     */
    public static void initialize(Context context) {
        checkAndStart(context);
    }

    /**
     * Handles command 10. It is idempotent: a repeat call logs and returns 0 without registering a
     * second callback. It returns 0 on success or repeat, and null if anything throws. running is
     * set before the callback is registered, so a throw during registration still leaves it true.
     */
    private Object runInitTask() {
        String message = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, message);
        try {
            if (running.get()) {
                Logger2.debug(tag, NPStringFog.decode(""));
                return 0;
            }
            running.set(true);
            // The callback wrapper holds this dispatcher, so results from the URL fetch are
            // reported back to this instance.
            ConfigManager2.fetchFromUrls().registerCallback(new ResultCallbackWrapper(this));
            Logger2.debug(tag, NPStringFog.decode(""));
            return 0;
        } catch (Throwable th) {
            ErrorLogger.logErrorTagged(th, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    /**
     * Handles command 12. It stores the current wall-clock time in milliseconds through
     * PrefsStore.putLong2 and returns 0, or null on failure. dispatch has already logged one of
     * the severe codes for command 12 before reaching here.
     */
    private static Object recordTime() {
        String message = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, message);
        try {
            long timestampMillis = System.currentTimeMillis();
            PrefsStore.getInstance().putLong2(NPStringFog.decode(""), timestampMillis);
            Logger2.debug(tag, new StringBuilder(NPStringFog.decode("")).append(timestampMillis).toString());
            return 0;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles command 13. It starts the controller if it is not running, then disables LibBridge,
     * in that order. It returns 0, or null if either step throws.
     */
    private Object reset() {
        String message = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, message);
        try {
            activate(NPStringFog.decode(""));
            LibBridge.disable();
            return 0;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles command 19. An optional Boolean in [0] chooses the source: true reads the typed
     * record 1502 from ConfigStore with that flag, false or absent reads LocationHelper's cached
     * location. It returns a Bundle with timestamp, latitude and longitude, or null when no record
     * exists.
     */
    private static Bundle getLocationBundle(Object[] objArr) {
        String tag = NPStringFog.decode("");
        boolean z = false;
        try {
            if (objArr != null && objArr.length > 0) {
                Object obj = objArr[0];
                if (obj instanceof Boolean) {
                    z = ((Boolean) obj).booleanValue();
                }
            }
            LocationRecord locationRecord = z ? ConfigStore.getInstance().getTyped(LocationRecord.class, 1502, z) : LocationHelper.getInstance().loadCachedLocation();
            boolean z2 = false;
            // z2 stays false, so the logged value is simply whether a record was found.
            Logger2.debug(tag, new StringBuilder(NPStringFog.decode("")).append(z).append(NPStringFog.decode("")).append(locationRecord != null ? true : z2).toString());
            if (locationRecord == null) {
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putLong(NPStringFog.decode(""), locationRecord.timestamp);
            bundle.putDouble(NPStringFog.decode(""), locationRecord.latitude);
            bundle.putDouble(NPStringFog.decode(""), locationRecord.longitude);
            return bundle;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles command 11. A boolean under the control key starts the controller only when it is
     * not running and the session is paused, while false stops it unconditionally. It returns 0,
     * or null if the outer block throws.
     */
    private Object handleControl(Bundle bundle) {
        String key = NPStringFog.decode("");
        String message = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, message);
        try {
            if (bundle != null && bundle.containsKey(key)) {
                // The inner try keeps a bad or failing control value to a warning, so the bundle
                // still reaches ActionFilter below.
                try {
                    boolean z = bundle.getBoolean(key);
                    ControllerManager instance = ControllerManager.getInstance();
                    if (z) {
                        if (!instance.isRunning() && SessionConfig.getInstance().isPaused()) {
                            activate(NPStringFog.decode(""));
                        } else {
                            Logger2.debug(tag, NPStringFog.decode(""));
                        }
                    } else {
                        deactivate(NPStringFog.decode(""));
                    }
                } catch (Throwable th) {
                    Logger2.warn(tag, new StringBuilder(NPStringFog.decode("")).append(th.getMessage()).toString(), th);
                }
            }
            // ActionFilter receives the bundle every time the outer block gets here, even when it
            // is null or lacks the control key.
            ActionFilter.getInstance().handleBundle(bundle);
            return 0;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles bundle type 1 from dispatchByType, which guarantees a non-null bundle. It wraps one
     * required string in a JSONObject and hands it to SessionConfig.addReportFields. It returns
     * null whether it succeeds or not, and an empty string only logs a warning.
     */
    private static Object handleReport(Bundle bundle) {
        String tag = NPStringFog.decode("");
        try {
            String string = bundle.getString(NPStringFog.decode(""));
            if (TextUtils.isEmpty(string)) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(NPStringFog.decode(""), string);
            SessionConfig.getInstance().addReportFields(jSONObject, NPStringFog.decode(""));
            Logger2.debug(tag, NPStringFog.decode(""));
            return null;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles bundle type 4. It calls the static SessionConfig.reportBundle with a null bundle,
     * and the getInstance result is not used. It always returns null.
     */
    private static Object flushCache() {
        String tag = NPStringFog.decode("");
        try {
            SessionConfig.getInstance();
            SessionConfig.reportBundle((Bundle) null, NPStringFog.decode(""));
            Logger2.debug(tag, NPStringFog.decode(""));
            return null;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles bundle type 2. Two strings must both be non-empty, while the byte array and a
     * JSON-object string are optional. The method returns whatever HttpHelper2.sendRequest
     * returns, which makes it the only bundle-type handler with a non-null result.
     */
    private Object handleUpload(Bundle bundle) {
        String tag = NPStringFog.decode("");
        try {
            String string = bundle.getString(NPStringFog.decode(""));
            String string2 = bundle.getString(NPStringFog.decode(""));
            if (TextUtils.isEmpty(string) || TextUtils.isEmpty(string2)) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return null;
            }
            byte[] byteArray = bundle.getByteArray(NPStringFog.decode(""));
            // parseMap yields null for an absent or invalid JSON string, so the request is still
            // sent with a null map rather than aborted.
            return HttpHelper2.sendRequest(string, string2, parseMap(bundle.getString(NPStringFog.decode(""))), byteArray);
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles bundle type 3. The string must parse as a JSON object. Invalid JSON throws before
     * reportBundle runs, so nothing is reported or forwarded. On success, reportBundle runs first
     * and then the object goes to ActionDispatcher2 as command 86. It always returns null.
     */
    private static Object handleConfig(Bundle bundle) {
        String tag = NPStringFog.decode("");
        try {
            String string = bundle.getString(NPStringFog.decode(""));
            if (TextUtils.isEmpty(string)) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return null;
            }
            JSONObject jSONObject = new JSONObject(string);
            SessionConfig.getInstance();
            SessionConfig.reportBundle((Bundle) null, NPStringFog.decode(""));
            ActionDispatcher2.getInstance().dispatchCommand(86, jSONObject);
            return null;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles command 22. [0] is an optional Boolean passed to WifiCollector and [1] an optional
     * Integer cap, default 10. It collects distinct non-null type values in encounter order up to
     * the cap. Example: types a, b, a, c with cap 2 give [a, b]. A cap of zero or less gives an
     * empty list, and a null source list is caught and gives null.
     */
    private static List<String> getAppNames(Object[] objArr) {
        boolean z = false;
        int i = 10;
        try {
            if (objArr != null && objArr.length > 0) {
                Object obj = objArr[0];
                if (obj instanceof Boolean) {
                    z = ((Boolean) obj).booleanValue();
                }
            }
            if (objArr != null && objArr.length > 1) {
                Object obj2 = objArr[1];
                if (obj2 instanceof Integer) {
                    i = ((Integer) obj2).intValue();
                }
            }
            ArrayList arrayList = new ArrayList();
            List<ReportEntry> wifiInfos = WifiCollector.getWifiInfos(z);
            if (!wifiInfos.isEmpty()) {
                for (ReportEntry reportEntry : wifiInfos) {
                    if (reportEntry != null && reportEntry.type != null) {
                        if (arrayList.size() < i) {
                            if (!arrayList.contains(reportEntry.type)) {
                                arrayList.add(reportEntry.type);
                            }
                        }
                    }
                }
                return arrayList;
            }
            return arrayList;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""), th);
            return null;
        }
    }

    /**
     * Handles command 16. It converts the bundle to JSON, reads its integer type field (0 if
     * absent, per optInt) and forwards the whole object to ActionDispatcher2 under that type. It
     * always returns null.
     */
    private static Object handleEvent(Bundle bundle) {
        try {
            JSONObject parseBundle = BundleParser.parseBundle(bundle);
            if (parseBundle == null) {
                return null;
            }
            int type = parseBundle.optInt(NPStringFog.decode(""));
            ActionDispatcher2.getInstance().dispatchCommand(type, parseBundle);
            return null;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""), th);
            return null;
        }
    }

    /**
     * Handles command 14. The first argument picks the lookup: a non-empty Map or Set goes to the
     * batch getValues, and an Integer goes to getValue, using the two-argument form when [1] is a
     * Boolean. Empty collections and other types give null. An empty or null argument array
     * throws, which is caught and gives null.
     */
    private static Object queryConfig(Object... objArr) {
        String tag = NPStringFog.decode("");
        try {
            Object obj = objArr[0];
            if (obj instanceof Map) {
                Map map = (Map) obj;
                if (map.isEmpty()) {
                    return null;
                }
                Logger2.debug(tag, new StringBuilder(NPStringFog.decode("")).append(map).toString());
                return ConfigStore.getInstance().getValues(map);
            } else if (obj instanceof Set) {
                Set set = (Set) obj;
                if (set.isEmpty()) {
                    return null;
                }
                Logger2.debug(tag, new StringBuilder(NPStringFog.decode("")).append(set).toString());
                return ConfigStore.getInstance().getValues(set);
            } else if (!(obj instanceof Integer)) {
                return null;
            } else {
                int intValue = ((Integer) obj).intValue();
                String prefix = NPStringFog.decode("");
                if (objArr.length > 1) {
                    Object obj2 = objArr[1];
                    if (obj2 instanceof Boolean) {
                        boolean booleanValue = ((Boolean) obj2).booleanValue();
                        Logger2.debug(tag, new StringBuilder(prefix).append(intValue).append(NPStringFog.decode("")).append(booleanValue).toString());
                        return ConfigStore.getInstance().getValue(intValue, booleanValue);
                    }
                }
                Logger2.debug(tag, new StringBuilder(prefix).append(intValue).toString());
                return ConfigStore.getInstance().getValue(intValue);
            }
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Handles command 27. It reads typed record 1200 as BatteryStatus, using an optional Boolean
     * from [0], and returns its extended JSON. Errors are swallowed without logging and give null.
     */
    private static Object getFlagValue(Object[] objArr) {
        boolean z = false;
        try {
            if (objArr != null && objArr.length > 0) {
                Object obj = objArr[0];
                if (obj instanceof Boolean) {
                    z = ((Boolean) obj).booleanValue();
                }
            }
            BatteryStatus batteryStatus = ConfigStore.getInstance().getTyped(BatteryStatus.class, 1200, z);
            if (batteryStatus != null) {
                return batteryStatus.toExtendedJson();
            }
        } catch (Throwable unused) {
        }
        return null;
    }

    /**
     * Handles command 20. It gathers non-null messages from ConfigStore list 1100 into the cached
     * field and returns that same list object on every call. Changes a caller makes to the result
     * therefore change the cache.
     */
    private List<String> getCachedNames() {
        try {
            List<String> list = this.cachedNames;
            if (list == null || list.isEmpty()) {
                this.cachedNames = new ArrayList();
                List<LocationCallback> list2 = (List) ConfigStore.getInstance().getList(1100, false);
                if (list2 != null && !list2.isEmpty()) {
                    for (LocationCallback locationCallback : list2) {
                        if (!(locationCallback == null || locationCallback.message == null)) {
                            this.cachedNames.add(locationCallback.message);
                        }
                    }
                }
            }
            return this.cachedNames;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""), th);
            return null;
        }
    }

    /**
     * Handles command 24. An Integer in [0] is looked up in ConfigManager2 and the matching Device
     * is returned as JSON. A missing or non-Integer argument, a missing device, or a failure gives
     * null.
     */
    private static JSONObject getItemJson(Object[] objArr) {
        if (objArr != null && objArr.length != 0) {
            Object obj = objArr[0];
            if (obj instanceof Integer) {
                int intValue = ((Integer) obj).intValue();
                try {
                    Device device = ConfigManager2.fetchFromUrls().getItem(intValue);
                    if (device == null) {
                        return null;
                    }
                    return device.toJson();
                } catch (Throwable th) {
                    ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""), th);
                }
            }
        }
        return null;
    }

    /**
     * Handles command 21. The cache is checked before the limiter, so a filled cache is returned
     * even when allow(1000, z) would refuse. An empty cached object is rebuilt. On a parse failure
     * the previous cached value, possibly null, is returned.
     */
    private static JSONObject getCachedJson(Object[] objArr) {
        boolean z = false;
        if (cachedConfig != null && cachedConfig.length() > 0) {
            return cachedConfig;
        }
        try {
            if (objArr != null && objArr.length > 0) {
                Object obj = objArr[0];
                if (obj instanceof Boolean) {
                    z = ((Boolean) obj).booleanValue();
                }
            }
            if (!FrequencyLimiter.getInstance().allow(1000, z)) {
                return null;
            }
            String buildDeviceJson = DeviceInfoReporter.getInstance().buildDeviceJson(z, false);
            if (buildDeviceJson == null) {
                return null;
            }
            cachedConfig = new JSONObject(buildDeviceJson);
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""), th);
        }
        return cachedConfig;
    }

    /**
     * Returns true only when the bundle holds a positive long under the key that equals
     * SessionConfig's first timestamp. Example: a stored 0 or a missing key gives false.
     * Bundle.getLong returns 0 for a value of another type, which also gives false.
     */
    private static boolean isSameSession(Bundle bundle) {
        if (bundle != null) {
            String key = NPStringFog.decode("");
            if (bundle.containsKey(key)) {
                try {
                    long j = bundle.getLong(key);
                    if (j <= 0 || SessionConfig.getInstance().getFirstTimestamp() != j) {
                        return false;
                    }
                    return true;
                } catch (Throwable unused) {
                }
            }
        }
        return false;
    }

    @Override
    public final Object dispatch(Context context, int i, String str, Bundle bundle, Object... objArr) {
        String timeKey = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        try {
            Context appContext = AppContext.getAppContext(context);
            String separator = NPStringFog.decode("");
            // Without an application context the call returns null before SessionConfig is
            // touched.
            if (appContext == null) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(i).append(separator).append(str).toString());
                return null;
            }
            SessionConfig instance = SessionConfig.getInstance();
            // The restore happens before isEnabled is read, so the bundle passed with this very
            // call decides which branch runs.
            instance.restoreFromBundle(bundle);
            if (instance.isEnabled()) {
                // Components are stopped only once until the state changes again
                if (dispatching.compareAndSet(false, true)) {
                    Scheduler.init();
                    Scheduler.start();
                    ControllerManager.getInstance().reset();
                    TaskExecutor.getInstance().shutdown();
                    ActionDispatcher2.getInstance();
                    PackageChangeReceiver.getInstance().release();
                    ScreenStateReporter.getInstance().stopReceiver();
                    BluetoothScanner2.getInstance().clearResults();
                    GpsLocator.getInstance().release();
                    LocationHelper.getInstance().stop();
                }
                // In the enabled branch only 17 (current package only, since z is true) and 18
                // (always FALSE) get an answer, and every other code falls through to null.
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                if (i == 17) {
                    return getPackageInfo(objArr, true);
                }
                if (i == 18) {
                    return Boolean.FALSE;
                }
            } else {
                // Reopens the latch so the stop sequence runs again the next time the session
                // turns enabled.
                dispatching.set(false);
                Logger2.debug(tag, new StringBuilder(NPStringFog.decode("")).append(i).append(separator).append(str).toString());
                // For code 12 one severe code is logged: 3118 when the time key is missing, 3120
                // when its value is positive, 3119 when it is zero or negative, 3121 when reading
                // it throws. Example: a stored value of 0 logs 3119.
                if (i == 12) {
                    EventReporter instance2 = EventReporter.getInstance();
                    if (bundle == null || !bundle.containsKey(timeKey)) {
                        instance2.logSevere(3118);
                    } else {
                        try {
                            instance2.logSevere(bundle.getLong(timeKey) > 0 ? 3120 : 3119);
                        } catch (Throwable unused) {
                            instance2.logSevere(3121);
                        }
                    }
                }
                // The version check runs before the switch for any command whose bundle carries
                // the matching session timestamp.
                if (isSameSession(bundle)) {
                    LibBridge.checkVersion();
                }
                String message;
                switch (i) {
                    case 10:
                        return runInitTask();
                    case 11:
                        return handleControl(bundle);
                    case 12:
                        return recordTime();
                    case 13:
                        return reset();
                    case 14:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 24:
                    case 26:
                    case 27:
                        // These commands need the init task to have run
                        if (!running.get()) {
                            // Breaking out of the switch sends this message to the warning log at
                            // the end of the branch, and the call returns null.
                            message = new StringBuilder(NPStringFog.decode("")).append(i).toString();
                            break;
                        }
                        // The default here can't be reached, because the outer case list admits
                        // only the codes handled below.
                        switch (i) {
                            case 14:
                                return queryConfig(objArr);
                            case 18:
                                return queryPolicy(objArr);
                            case 19:
                                return getLocationBundle(objArr);
                            case 20:
                                return getCachedNames();
                            case 21:
                                return getCachedJson(objArr);
                            case 22:
                                return getAppNames(objArr);
                            case 24:
                                return getItemJson(objArr);
                            case 26:
                                return dispatchByType(bundle);
                            case 27:
                                return getFlagValue(objArr);
                            default:
                                return null;
                        }
                    case 15:
                        // Command 15 reads the bundle size, discards it and returns null.
                        if (bundle != null) {
                            bundle.size();
                        }
                        return null;
                    case 16:
                        return handleEvent(bundle);
                    case 17:
                        return getPackageInfo(objArr, false);
                    case 23:
                        // Command 23 queues a StartupTask with the application context at STARTUP
                        // priority and returns null at once, without waiting for the task.
                        TaskExecutor.getInstance().execute(new StartupTask(appContext, 0), TaskPriority.STARTUP);
                        return null;
                    case 25:
                        // Command 25 tests the label, ignores the result and returns null.
                        TextUtils.isEmpty(str);
                        return null;
                    default:
                        // Any code not listed above only produces this warning.
                        message = new StringBuilder(NPStringFog.decode("")).append(i).toString();
                        break;
                }
                Logger2.warnMessage(tag, message);
            }
            return null;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Starts ControllerManager only when it is not already running; str is used only in the log
     * message, which differs between the two cases.
     */
    private static void activate(String str) {
        String tag = NPStringFog.decode("");
        try {
            ControllerManager instance = ControllerManager.getInstance();
            String message;
            if (!instance.isRunning()) {
                instance.start();
                message = new StringBuilder(NPStringFog.decode("")).append(str).toString();
            } else {
                message = new StringBuilder(NPStringFog.decode("")).append(str).toString();
            }
            Logger2.debug(tag, message);
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
        }
    }

    /**
     * Handles command 26. It reads an int type from the bundle (default -1) and routes 1 to
     * handleReport, 2 to handleUpload, 3 to handleConfig and 4 to flushCache. Any other value,
     * including a missing key, only logs a warning and returns null.
     */
    private Object dispatchByType(Bundle bundle) {
        String tag = NPStringFog.decode("");
        if (bundle == null) {
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            return null;
        }
        try {
            int i = bundle.getInt(NPStringFog.decode(""), -1);
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(i).toString());
                            return null;
                        }
                        return flushCache();
                    }
                    return handleConfig(bundle);
                }
                return handleUpload(bundle);
            }
            return handleReport(bundle);
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
            return null;
        }
    }

    /**
     * Stops ControllerManager without checking whether it is running, unlike activate; str is used
     * only in the log message.
     */
    private static void deactivate(String str) {
        String tag = NPStringFog.decode("");
        try {
            ControllerManager.getInstance().stop();
            Logger2.debug(tag, new StringBuilder(NPStringFog.decode("")).append(str).toString());
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag, th);
        }
    }

    /**
     * Handles command 18. [0] must be an Integer, and positions 1 to 5 are read as Booleans, each
     * false when missing or of another type. Example: {7, true, "x"} calls checkPermission(7,
     * true, false, false, false, false). A bad first argument or any failure gives Boolean.FALSE
     * instead of null.
     */
    private static Object queryPolicy(Object[] objArr) {
        try {
            if (objArr != null) {
                if (objArr.length != 0) {
                    Object obj = objArr[0];
                    if (obj instanceof Integer) {
                        int intValue = ((Integer) obj).intValue();
                        int length = objArr.length;
                        boolean z = false;
                        Object obj3;
                        boolean z2 = length > 1 && (obj3 = objArr[1]) instanceof Boolean && ((Boolean) obj3).booleanValue();
                        Object obj4;
                        boolean z3 = length > 2 && (obj4 = objArr[2]) instanceof Boolean && ((Boolean) obj4).booleanValue();
                        Object obj5;
                        boolean z4 = length > 3 && (obj5 = objArr[3]) instanceof Boolean && ((Boolean) obj5).booleanValue();
                        Object obj6;
                        boolean z5 = length > 4 && (obj6 = objArr[4]) instanceof Boolean && ((Boolean) obj6).booleanValue();
                        Object obj7;
                        if (length > 5 && (obj7 = objArr[5]) instanceof Boolean && ((Boolean) obj7).booleanValue()) {
                            z = true;
                        }
                        return FrequencyLimiter.getInstance().checkPermission(intValue, z2, z3, z4, z5, z);
                    }
                }
            }
            Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode(""));
            return Boolean.FALSE;
        } catch (Throwable unused) {
            return Boolean.FALSE;
        }
    }

    /**
     * Turns a JSON-object string into a string map for handleUpload. It returns null for an empty
     * string or for text that fails to parse, logging the failure.
     */
    private static Map<String, String> parseMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return DataUtil.jsonToMap(new JSONObject(str));
        } catch (Throwable th) {
            ErrorLogger.logErrorShort(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    /**
     * Runs only in the main process as judged by PackageUtils; in other processes initialize does
     * nothing.
     */
    private static void checkAndStart(Context context) {
        if (PackageUtils.isMainProcess(context)) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            LibBridge.enable();
        }
    }

    /**
     * dispatching is created before anything else. The rest only counts the response codes in
     * categories 1 to 4 and in total and writes them to the debug log, so it has no effect on
     * dispatch.
     */
    public ActionDispatcher() {
        this.dispatching = new AtomicBoolean(false);
        int size = ResponseCodes.getCodesOfCategory(1).size();
        int size2 = ResponseCodes.getCodesOfCategory(2).size();
        int size3 = ResponseCodes.getCodesOfCategory(3).size();
        int size4 = ResponseCodes.getCodesOfCategory(4).size();
        int count = ResponseCodes.count();
        Log.d(NPStringFog.decode(""), NPStringFog.decode(""));
        StringBuilder builder = new StringBuilder(NPStringFog.decode(""));
        builder.append(count);
        builder.append(NPStringFog.decode(""));
        kotlin.collections.unsigned.a_2.B(builder, size, NPStringFog.decode(""), size2, NPStringFog.decode(""));
        String summary = builder.append(size3).append(NPStringFog.decode("")).append(size4)
                .append(NPStringFog.decode("")).toString();
        Logger2.debug(NPStringFog.decode(""), summary);
    }
}
