/*
 * Supplies device location records to callers by combining an in-memory last fix, a JSON copy in
 * persistent cache, last-known fixes from the LocationManager and a short live listener session.
 * getLocation answers at once from what is already known and schedules a background refresh, while
 * requestLocation queues a callback for the same refresh. Requests are merged under a lock:
 * callbacks and a forced-refresh flag pile up while at most one RequestLocationTask is queued.
 * requestLocationOnce runs findLocation, stores any result through updateLocation and then lets
 * notifyCallbacks drain the batch. stop drops the queue, removes the listener, releases a waiting
 * lookup and quits the handler thread.
 */
package cn.jiguang.commons.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import cn.jiguang.log.ErrorLogger;

@SuppressLint("MissingPermission")
public final class LocationHelper {
    /**
     * Provider names, tried in this order by getLocationFromProviders and findLocation; filled in
     * the static block.
     */
    private static final String[] providers;
    private final LocationManager locationManager;
    /**
     * Newest record, set by updateLocation or when a persisted record is loaded; getRecentLocation
     * and the result check in findLocation read it.
     */
    private final AtomicReference<LocationRecord> lastLocation = new AtomicReference<>();
    /**
     * Becomes true once updateLocation stores a record; findLocation only considers one of the
     * provider names after that.
     */
    private volatile boolean hasLocation = false;
    /**
     * Guards pendingCallbacks, hasPendingRefresh, queued, locationListener and lookupLatch, which
     * are plain fields.
     */
    private final Object lock = new Object();
    private final List<PendingCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Set when any queued request forced a refresh; notifyCallbacks uses it to decide whether an
     * empty result is retried instead of delivered.
     */
    private boolean hasPendingRefresh;
    /**
     * True from scheduling a refresh task until notifyCallbacks drains the batch; while set, new
     * requests only add callbacks.
     */
    private boolean queued;
    /**
     * Volatile so startHandlerThread can check it before taking the monitor; created and quit
     * under this object's monitor.
     */
    private volatile HandlerThread handlerThread;
    /**
     * Listener and latch of the lookup in progress, kept so stop can unregister the listener and
     * release the waiting thread.
     */
    private LocationListener locationListener;
    private CountDownLatch lookupLatch;
    /**
     * Per-provider last-known result with the time it was fetched; a null result is cached as
     * well, and entries are reused for 2000 ms.
     */
    private final ConcurrentHashMap<String, LocationCacheEntry> locationCache = new ConcurrentHashMap<>();

    private LocationHelper() {
        Context context = AppContext.getContext();
        // The manager stays null when no application context exists, so every LocationManager use
        // below checks for null first.
        this.locationManager = context != null ? (LocationManager) context.getSystemService(NPStringFog.decode("")) : null;
    }

    /**
     * The byte argument is ignored; it only makes a non-private constructor available.
     */
    public LocationHelper(byte unused) {
        this();
    }

    /**
     * Returns null at once while SessionConfig reports enabled or a service check fails. Otherwise
     * both branches return the best known record (possibly null) and schedule a refresh without
     * callback or force, so a later call may see a fresher fix.
     */
    public final LocationRecord getLocation() {
        if (SessionConfig.getInstance().isEnabled()) {
            return null;
        }
        if (!checkLocationService()) {
            return null;
        }
        String message = NPStringFog.decode("");
        String logTag = NPStringFog.decode("");
        Logger2.debug(logTag, message);
        LocationRecord location = getBestLocation();
        if (location != null) {
            Logger2.debug(logTag, NPStringFog.decode("") + location.latitude + NPStringFog.decode("") + location.longitude);
            // Event code 3000 marks a location found, 3001 below marks none.
            EventReporter.getInstance().logVerbose(Integer.valueOf(3000));
            requestCallback(null, false, false);
        } else {
            Logger2.debug(logTag, NPStringFog.decode(""));
            Logger2.debug(logTag, NPStringFog.decode(""));
            EventReporter.getInstance().logVerbose(Integer.valueOf(3001));
            requestCallback(null, false, false);
        }
        return location;
    }

    /**
     * Fallback order: in-memory record under 40 s old, then the persisted record under 24 h old. A
     * persisted hit is also put into lastLocation.
     */
    private LocationRecord getBestLocation() {
        LocationRecord location = getRecentLocation();
        if (location != null) {
            return location;
        }
        LocationRecord cached = loadCachedLocation();
        String logTag = NPStringFog.decode("");
        if (cached != null) {
            Logger2.debug(logTag, NPStringFog.decode("") + cached.latitude + NPStringFog.decode("") + cached.longitude);
            lastLocation.set(cached);
            return cached;
        }
        Logger2.debug(logTag, NPStringFog.decode(""));
        return null;
    }

    static {
        String second = NPStringFog.decode("");
        String third = NPStringFog.decode("");
        providers = new String[]{NPStringFog.decode(""), second, third};
    }

    private LocationRecord getRecentLocation() {
        LocationRecord cached = this.lastLocation.get();
        // abs() makes a timestamp up to 40 s in the future count as fresh too. Example: a record
        // stamped 30 s ago is returned; one stamped 45 s ago gives null.
        if (cached == null || Math.abs(System.currentTimeMillis() - cached.timestamp) >= 40000L) {
            return null;
        }
        return cached;
    }

    /**
     * Checks run in a fixed order and each failure logs its own event code: 3019 no manager, 3018
     * permission check failed, 3024 location switched off.
     */
    private boolean checkLocationService() {
        String logTag = NPStringFog.decode("");
        if (this.locationManager == null) {
            Logger2.warnMessage(logTag, NPStringFog.decode(""));
            EventReporter.getInstance().logVerbose(Integer.valueOf(3019));
            return false;
        } else if (!PermissionUtils.isNetworkPermissionGranted()) {
            Logger2.warnMessage(logTag, NPStringFog.decode(""));
            EventReporter.getInstance().logVerbose(Integer.valueOf(3018));
            return false;
        } else if (isLocationEnabled()) {
            return true;
        } else {
            Logger2.warnMessage(logTag, NPStringFog.decode(""));
            EventReporter.getInstance().logVerbose(Integer.valueOf(3024));
            return false;
        }
    }

    /**
     * Does nothing while SessionConfig reports enabled, so the callback is never called then. If
     * the service is unavailable, the callback runs at once on the caller's thread with the best
     * known record; otherwise it is queued with cache fallback allowed.
     */
    public final void requestLocation(boolean force, LocationCallback callback) {
        if (!SessionConfig.getInstance().isEnabled()) {
            if (!checkLocationService()) {
                invokeCallback(callback, getBestLocation());
                return;
            }
            requestCallback(callback, force, true);
        }
    }

    public final void stop() {
        synchronized (this.lock) {
            // Queued callbacks are dropped without being called.
            this.pendingCallbacks.clear();
            this.hasPendingRefresh = false;
            this.queued = false;
            removeListener(this.locationListener);
            // Releases a thread blocked in findLocation so it stops waiting early.
            countDown(this.lookupLatch);
        }
        // Same monitor as startHandlerThread, so the thread cannot be restarted while it is being
        // quit.
        synchronized (this) {
            if (this.handlerThread != null) {
                this.handlerThread.quit();
                this.handlerThread = null;
            }
        }
    }

    public final boolean isLocationEnabled() {
        boolean z = false;
        try {
            LocationManager locationManager2 = this.locationManager;
            if (locationManager2 != null) {
                // API 31 and later expose one system-wide switch; earlier releases count location
                // as on if any of three providers is enabled. Any exception gives false.
                if (Build.VERSION.SDK_INT >= 31) {
                    return locationManager2.isLocationEnabled();
                }
                if (locationManager2.isProviderEnabled(NPStringFog.decode("")) || this.locationManager.isProviderEnabled(NPStringFog.decode("")) || this.locationManager.isProviderEnabled(NPStringFog.decode(""))) {
                    z = true;
                }
            }
            return z;
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return false;
        }
    }

    /**
     * Rebuilds the record saved by persistLocation; missing keys default to 0, empty string or
     * false. A parse failure returns null without clearing the stored value.
     */
    public final LocationRecord loadCachedLocation() {
        String logTag = NPStringFog.decode("");
        try {
            String jsonStr = CacheManager2.getInstance().getString(NPStringFog.decode(""), null);
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            JSONObject json = new JSONObject(jsonStr);
            LocationRecord record = new LocationRecord();
            record.latitude = json.optDouble(NPStringFog.decode(""), 0.0d);
            record.longitude = json.optDouble(NPStringFog.decode(""), 0.0d);
            record.speed = json.optDouble(NPStringFog.decode(""), 0.0d);
            record.accuracy = json.optDouble(NPStringFog.decode(""), 0.0d);
            record.altitude = json.optDouble(NPStringFog.decode(""), 0.0d);
            record.bearing = json.optDouble(NPStringFog.decode(""), 0.0d);
            record.timestamp = json.optLong(NPStringFog.decode(""), 0);
            record.duration = json.optLong(NPStringFog.decode(""), 0);
            record.address = json.optString(NPStringFog.decode(""), "");
            record.enabled = json.optBoolean(NPStringFog.decode(""), false);
            // A record at exactly 0,0 is treated as empty and removed.
            if (record.latitude == 0.0d && record.longitude == 0.0d) {
                clearCachedLocation();
                return null;
            }
            // Age is taken from duration, which toLocationInfo sets to the wall-clock time the
            // record was built, and falls back to the fix timestamp when duration is not positive.
            long locationTime = record.duration;
            if (locationTime <= 0) {
                locationTime = record.timestamp;
            }
            if (locationTime <= 0) {
                clearCachedLocation();
                return null;
            }
            long age = Math.abs(System.currentTimeMillis() - locationTime);
            // Records over 24 h old are removed. Example: duration 25 h ago gives age 90000000 ms,
            // above 86400000, so the cache entry is cleared and null returned.
            if (age > 86400000L) {
                Logger2.debug(logTag, new StringBuilder(NPStringFog.decode("")).append(age / 1000L).toString());
                clearCachedLocation();
                return null;
            }
            return record;
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), logTag);
            return null;
        }
    }

    private static void clearCachedLocation() {
        try {
            CacheManager2.getInstance().remove(NPStringFog.decode(""));
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * A null callback is a no-op; exceptions from a callback are logged so one failing callback
     * does not stop the rest of a batch.
     */
    private static void invokeCallback(LocationCallback2 callback, LocationRecord location) {
        if (callback == null) {
            return;
        }
        try {
            callback.onLocationResult(location);
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Coalesces requests. Example: three calls while a task is queued add three callbacks but
     * schedule only one task; a forced call among them sets hasPendingRefresh for that task.
     */
    private void requestCallback(LocationCallback2 callback, boolean forceRefresh, boolean useCache) {
        if (!SessionConfig.getInstance().isEnabled()) {
            synchronized (this.lock) {
                if (callback != null) {
                    this.pendingCallbacks.add(new PendingCallback(callback, useCache));
                }
                if (forceRefresh) {
                    this.hasPendingRefresh = true;
                }
                if (this.queued) {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                    return;
                }
                this.queued = true;
            }
            // If the executor refuses the task, the pending batch is drained right here on the
            // calling thread with no fresh location.
            if (!TaskExecutor.getInstance().execute(new RequestLocationTask(this), TaskPriority.DEFAULT)) {
                Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode(""));
                requestLocationUpdate((LocationRecord) null);
            }
        }
    }

    private void requestLocationUpdate(LocationRecord location) {
        // Passing hasPendingRefresh as the forced flag makes the retry test in notifyCallbacks
        // false, so this path always delivers the batch rather than rescheduling.
        notifyCallbacks(null, hasPendingCallbacks());
    }

    /**
     * Loops at most twice. With no location, a pending forced refresh and a caller that was not
     * itself forced, the queue is kept and NotifyLocationTask is scheduled; if that fails the
     * second pass runs as forced and drains. Otherwise the batch is copied and cleared under the
     * lock, and queued is reset so the next request schedules a new task. Callbacks run outside
     * the lock.
     */
    private void notifyCallbacks(LocationRecord location, boolean forcedRefresh) {
        List<PendingCallback> batch;
        while (true) {
            boolean retryLocationOnly = false;
            synchronized (this.lock) {
                // Example: requestLocationOnce read the forced flag as false at its start, a
                // forced request arrived during the search, and the search found nothing, so the
                // batch waits for another attempt.
                if (!SessionConfig.getInstance().isEnabled() && location == null && this.hasPendingRefresh && !forcedRefresh) {
                    batch = null;
                    retryLocationOnly = true;
                } else {
                    batch = new ArrayList<>(this.pendingCallbacks);
                    this.pendingCallbacks.clear();
                    this.hasPendingRefresh = false;
                    this.queued = false;
                }
            }
            if (retryLocationOnly) {
                if (TaskExecutor.getInstance().execute(new NotifyLocationTask(this), TaskPriority.DEFAULT)) {
                    return;
                }
                Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode(""));
                location = null;
                forcedRefresh = true;
            } else if (!SessionConfig.getInstance().isEnabled()) {
                LocationRecord cachedLocation = null;
                boolean cacheUsed = false;
                for (PendingCallback callback : batch) {
                    LocationRecord dataToSend;
                    // Callbacks that accept cached data share a single lookup
                    if (location == null && callback.useCache) {
                        if (!cacheUsed) {
                            cachedLocation = getBestLocation();
                            cacheUsed = true;
                        }
                        dataToSend = cachedLocation;
                    } else {
                        dataToSend = location;
                    }
                    invokeCallback(callback.callback, dataToSend);
                }
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Null is only logged. The record goes to memory, the hasLocation flag, CacheManager under key
     * 1502 and the persisted JSON, in that order.
     */
    private void updateLocation(LocationRecord location) {
        String logTag = NPStringFog.decode("");
        if (location == null) {
            Logger2.warnMessage(logTag, NPStringFog.decode(""));
            return;
        }
        Logger2.debug(logTag, NPStringFog.decode(""));
        this.lastLocation.set(location);
        this.hasLocation = true;
        CacheManager.getInstance().put(1502, location);
        persistLocation(location);
        Logger2.debug(logTag, NPStringFog.decode(""));
    }

    /**
     * Static bridge to the private instance method.
     */
    public static void updateLocation(LocationHelper helper, LocationRecord location) {
        helper.updateLocation(location);
    }

    /**
     * Writes the same keys loadCachedLocation reads; a null address is stored as an empty string.
     * On any exception nothing is stored.
     */
    private static void persistLocation(LocationRecord location) {
        String logTag = NPStringFog.decode("");
        if (location == null) {
            Logger2.warnMessage(logTag, NPStringFog.decode(""));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(NPStringFog.decode(""), location.latitude);
            json.put(NPStringFog.decode(""), location.longitude);
            json.put(NPStringFog.decode(""), location.speed);
            json.put(NPStringFog.decode(""), location.accuracy);
            json.put(NPStringFog.decode(""), location.altitude);
            json.put(NPStringFog.decode(""), location.bearing);
            json.put(NPStringFog.decode(""), location.timestamp);
            json.put(NPStringFog.decode(""), location.duration);
            String addressKey = NPStringFog.decode("");
            json.put(addressKey, location.address != null ? location.address : "");
            json.put(NPStringFog.decode(""), location.enabled);
            String jsonStr = json.toString();
            Logger2.debug(logTag, new StringBuilder(NPStringFog.decode("")).append(jsonStr).toString());
            CacheManager2.getInstance().put(NPStringFog.decode(""), jsonStr);
            Logger2.debug(logTag, NPStringFog.decode(""));
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), logTag);
        }
    }

    /**
     * A null manager or an exception from the query both give false.
     */
    private boolean isProviderEnabled(String provider) {
        try {
            LocationManager manager = this.locationManager;
            return manager != null && manager.isProviderEnabled(provider);
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return false;
        }
    }

    /**
     * Read under the lock because hasPendingRefresh is not volatile.
     */
    private boolean hasPendingCallbacks() {
        boolean z;
        synchronized (this.lock) {
            z = this.hasPendingRefresh;
        }
        return z;
    }

    /**
     * Collects a last-known fix from every enabled provider and keeps the best one; an exception
     * from one provider only skips that provider. Returns the kept fix converted to a record when
     * under five minutes old, else null.
     */
    private LocationRecord getLocationFromProviders(boolean allowStale, boolean forced) {
        String prefix = NPStringFog.decode("");
        String logTag = NPStringFog.decode("");
        try {
            Location eligible = null;
            for (String provider : providers) {
                try {
                    if (!isProviderEnabled(provider)) {
                        continue;
                    }
                    Location candidate = getLocationFromProvider(this.locationManager, provider, forced);
                    if (candidate != null) {
                        Logger2.debug(logTag, new StringBuilder(prefix).append(provider).append(NPStringFog.decode("")).toString());
                        if (eligible != null) {
                            // A fix over two minutes newer wins; within two minutes a more accurate fix,
                            // or a newer one at most 200 m less accurate, wins
                            long timeDelta = candidate.getTime() - eligible.getTime();
                            // Example: a candidate 150 s newer wins outright. One 10 s newer and
                            // 10 m less accurate wins. One 10 s older and 30 m less accurate is
                            // skipped, and one over 120 s older is always skipped.
                            if (timeDelta <= 120000L) {
                                if (timeDelta < -120000L) {
                                    continue;
                                }
                                float accuracyDelta = candidate.getAccuracy() - eligible.getAccuracy();
                                if (!(accuracyDelta < 0.0F) && (timeDelta <= 0L || !(accuracyDelta <= 200.0F))) {
                                    continue;
                                }
                            }
                        }
                        eligible = candidate;
                    }
                } catch (Throwable th) {
                    Logger2.warnMessage(logTag, new StringBuilder(prefix).append(provider).append(NPStringFog.decode("")).append(th.getMessage()).toString());
                }
            }
            String message;
            if (eligible != null) {
                long age = Math.abs(System.currentTimeMillis() - eligible.getTime());
                // Both tests together accept any fix under 300000 ms old. Example: a 2-minute-old
                // fix is returned, a 6-minute-old one gives null.
                if (age < 40000L || age < 300000L) {
                    Logger2.debug(logTag, new StringBuilder(NPStringFog.decode("")).append(age).append(NPStringFog.decode("")).append(eligible.getProvider()).toString());
                    return toLocationInfo(eligible);
                }
                message = new StringBuilder(NPStringFog.decode("")).append(age).append(NPStringFog.decode("")).toString();
            } else {
                message = NPStringFog.decode("");
            }
            Logger2.debug(logTag, message);
        } catch (Throwable th2) {
            ErrorLogger.logException(th2, new StringBuilder(NPStringFog.decode("")), logTag);
        }
        return null;
    }

    /**
     * Public overload that never forces the lookup past the frequency limiter.
     */
    public final Location getLocationFromProvider(LocationManager manager, String provider) {
        return getLocationFromProvider(manager, provider, false);
    }

    /**
     * A cached entry under 2000 ms old is returned before the permission check runs.
     * getLastKnownLocation is called only when forced or when the frequency limiter allows it;
     * otherwise null is cached for this provider.
     */
    private Location getLocationFromProvider(LocationManager manager, String provider, boolean forced) {
        String suffix = NPStringFog.decode("");
        Location location = null;
        String logTag = NPStringFog.decode("");
        if (manager == null || provider == null) {
            Logger2.warnMessage(logTag, NPStringFog.decode(""));
            return null;
        }
        long now = System.currentTimeMillis();
        LocationCacheEntry cache = this.locationCache.get(provider);
        // Example: calls at t and t+1500 ms share one query; a call at t+2500 ms queries again.
        if (cache != null && Math.abs(now - cache.timestamp) < 2000L) {
            Logger2.debug(logTag, NPStringFog.decode("").concat(provider));
            return cache.location;
        } else if (!hasLocationPermission()) {
            return null;
        } else {
            try {
                boolean allowed = isSystemLocationAllowed();
                if (forced || allowed) {
                    location = manager.getLastKnownLocation(provider);
                }
                Logger2.debug(logTag, new StringBuilder(NPStringFog.decode("")).append(provider).append(NPStringFog.decode("")).append(location != null).toString());
            } catch (SecurityException se) {
                Logger2.warnMessage(logTag, ErrorLogger.buildMessage(NPStringFog.decode(""), provider, suffix).append(se.getMessage()).toString());
            } catch (Throwable th) {
                ErrorLogger.logException(th, ErrorLogger.buildMessage(NPStringFog.decode(""), provider, suffix), logTag);
            }
            this.locationCache.put(provider, new LocationCacheEntry(location, now));
            return location;
        }
    }

    /**
     * Grants without checking when SessionConfig reports restricted, when the device runs below
     * API 29, or when the app targets below API 29. Otherwise the answer comes from
     * PermissionUtils; an error reading the target level is ignored.
     */
    public static boolean hasLocationPermission() {
        if (SessionConfig.getInstance().isRestricted() || Build.VERSION.SDK_INT < 29) {
            return true;
        }
        try {
            Context context = AppContext.getContext();
            if (context != null && context.getApplicationInfo().targetSdkVersion < 29) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 29) {
            granted = PermissionUtils.isPermissionGranted(NPStringFog.decode(""));
        }
        if (!granted) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        }
        return granted;
    }

    /**
     * Asks FrequencyLimiter whether key 1502 may be queried now; any exception counts as allowed.
     */
    private static boolean isSystemLocationAllowed() {
        try {
            return ((Boolean) FrequencyLimiter.getInstance().checkPermission(1502, true, true, true, false, false)).booleanValue();
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Builds a record from the Location getters; duration is set to the current wall-clock time,
     * which later serves as the record's creation time in loadCachedLocation and findLocation.
     */
    private static LocationRecord toLocationInfo(Location location) {
        if (location == null) {
            return null;
        }
        LocationRecord record = new LocationRecord();
        record.latitude = location.getLatitude();
        record.longitude = location.getLongitude();
        record.speed = location.getAccuracy();
        record.altitude = location.getBearing();
        record.bearing = location.getSpeed();
        record.accuracy = location.getAltitude();
        record.address = location.getProvider();
        record.timestamp = location.getTime();
        record.duration = System.currentTimeMillis();
        record.enabled = location.isFromMockProvider();
        return record;
    }

    /**
     * The helper argument is ignored.
     */
    public static LocationRecord toLocationInfo(LocationHelper helper, Location location) {
        return toLocationInfo(location);
    }

    /**
     * Picks the first enabled provider in array order other than excludedProvider. With none it
     * falls back to last-known fixes, then the persisted record. With one it registers a listener
     * and waits on a latch, which the failure paths here and stop count down.
     */
    private LocationRecord findLocation(String excludedProvider) {
        boolean sdkLocated = this.hasLocation;
        String activeProvider = null;
        String[] strArr = providers;
        int length = strArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode(""));
                activeProvider = null;
                break;
            }
            String provider = strArr[i];
            // The provider name compared here is only considered once hasLocation is true.
            if (!provider.equals(excludedProvider) && (sdkLocated || !NPStringFog.decode("").equals(provider))) {
                if (isProviderEnabled(provider)) {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("").concat(provider));
                    activeProvider = provider;
                    break;
                }
            }
            i++;
        }
        boolean highPriority = hasPendingCallbacks();
        if (activeProvider == null) {
            LocationRecord location = getLocationFromProviders(true, highPriority);
            if (location != null) {
                return location;
            }
            LocationRecord cached = loadCachedLocation();
            if (cached != null) {
                return cached;
            }
            return null;
        } else if (!highPriority && !isSystemLocationAllowed()) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        } else if (!hasLocationPermission()) {
            return null;
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            LocationWaiter listener = new LocationWaiter(this, latch);
            try {
                long start = System.currentTimeMillis();
                synchronized (this.lock) {
                    // Checked under the lock so stop and this registration do not interleave; the
                    // finally block still unregisters.
                    if (SessionConfig.getInstance().isEnabled()) {
                        return null;
                    }
                    this.locationListener = listener;
                    this.lookupLatch = latch;
                    try {
                        startHandlerThread();
                        if (this.locationManager != null) {
                            // Re-checked because the provider may have been switched off since it
                            // was chosen.
                            if (!isProviderEnabled(activeProvider)) {
                                Logger2.warnMessage(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(activeProvider).toString());
                                countDown(latch);
                            } else if (hasLocationPermission()) {
                                // Updates at most every 2000 ms with no minimum distance,
                                // delivered on the handler thread's looper so no caller thread
                                // needs a looper.
                                this.locationManager.requestLocationUpdates(activeProvider, 2000L, 0.0f, listener, this.handlerThread.getLooper());
                                Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(activeProvider).toString());
                            } else {
                                countDown(latch);
                            }
                        } else {
                            Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode(""));
                            countDown(latch);
                        }
                    } catch (Throwable th) {
                        Logger2.warnMessage(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(th.getMessage()).toString());
                        countDown(latch);
                    }
                }
                // The wait time depends on which provider was chosen
                int providerIndex = 0;
                int hashCode = activeProvider.hashCode();
                if (hashCode != -792039641) {
                    if (hashCode != 102570) {
                        if (hashCode == 1843485230 && activeProvider.equals(NPStringFog.decode(""))) {
                            providerIndex = 1;
                        } else {
                            providerIndex = -1;
                        }
                    } else if (activeProvider.equals(NPStringFog.decode(""))) {
                        providerIndex = 2;
                    } else {
                        providerIndex = -1;
                    }
                } else if (!activeProvider.equals(NPStringFog.decode(""))) {
                    providerIndex = -1;
                }
                long timeout;
                // Timeouts: index 0 waits 2000 ms, index 2 waits 8000 ms, indexes 1 and -1 wait
                // 5000 ms.
                if (providerIndex != 0) {
                    timeout = 5000L;
                    if (providerIndex == 2) {
                        timeout = 8000L;
                    }
                } else {
                    timeout = 2000L;
                }
                boolean arrived = latch.await(timeout, TimeUnit.MILLISECONDS);
                long costSeconds = Math.abs(System.currentTimeMillis() - start) / 1000L;
                String warnTag;
                String warnText;
                if (arrived) {
                    LocationRecord result = this.lastLocation.get();
                    // Accepts lastLocation only if it was built after this lookup started; an
                    // older record left from earlier does not count.
                    if (result != null && result.duration >= start) {
                        Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(costSeconds).append(NPStringFog.decode("")).toString());
                        return result;
                    }
                    warnTag = NPStringFog.decode("");
                    warnText = NPStringFog.decode("");
                } else {
                    warnTag = NPStringFog.decode("");
                    warnText = new StringBuilder(NPStringFog.decode("")).append(activeProvider).append(NPStringFog.decode("")).append(costSeconds).append(NPStringFog.decode("")).toString();
                }
                Logger2.warnMessage(warnTag, warnText);
                // After a timeout or no new record, last-known fixes are tried again.
                LocationRecord location2 = getLocationFromProviders(true, hasPendingCallbacks());
                if (location2 != null) {
                    return location2;
                }
                // Retries once with the chosen provider excluded; the nested call has a non-null
                // excludedProvider, so recursion stops at depth two.
                if (excludedProvider == null) {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                    return findLocation(activeProvider);
                }
                return null;
            } catch (InterruptedException ie) {
                Logger2.warnMessage(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(ie.getMessage()).toString());
                // Restores the interrupt flag for code further up the thread.
                Thread.currentThread().interrupt();
                return null;
            } finally {
                // Always unregisters and releases. The shared fields are cleared only if they
                // still refer to this lookup, so a newer lookup's listener is left alone.
                removeListenerAndCountDown(listener, latch);
                synchronized (this.lock) {
                    if (this.locationListener == listener) {
                        this.locationListener = null;
                        this.lookupLatch = null;
                    }
                }
            }
        }
    }

    /**
     * Double-checked creation; also replaces a thread that has died, as after stop.
     */
    private void startHandlerThread() {
        if (this.handlerThread == null || !this.handlerThread.isAlive()) {
            synchronized (this) {
                if (this.handlerThread == null || !this.handlerThread.isAlive()) {
                    this.handlerThread = new HandlerThread(NPStringFog.decode(""));
                    this.handlerThread.start();
                }
            }
        }
    }

    /**
     * The forced flag is captured before the search so notifyCallbacks can tell whether a forced
     * request arrived during it. The finally block drains or reschedules the queue even when
     * findLocation throws.
     */
    public static void requestLocationOnce(LocationHelper helper) {
        String finishMessage = NPStringFog.decode("");
        String logTag = NPStringFog.decode("");
        boolean sdkLocated = helper.hasPendingCallbacks();
        LocationRecord result = null;
        try {
            Logger2.debug(logTag, NPStringFog.decode(""));
            result = helper.findLocation(null);
            String resultMessage;
            if (result != null) {
                helper.updateLocation(result);
                resultMessage = NPStringFog.decode("");
            } else {
                resultMessage = NPStringFog.decode("");
            }
            Logger2.debug(logTag, resultMessage);
        } catch (Throwable th) {
            Logger2.warnMessage(logTag, new StringBuilder(NPStringFog.decode("")).append(th.getMessage()).toString());
        } finally {
            helper.notifyCallbacks(result, sdkLocated);
            Logger2.debug(logTag, finishMessage);
        }
    }

    /**
     * Cleanup for findLocation; errors are logged so the finally block never throws.
     */
    private void removeListenerAndCountDown(LocationListener listener, CountDownLatch latch) {
        try {
            removeListener(listener);
            countDown(latch);
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Shared instance supplied by LocationHelperHolder.
     */
    public static LocationHelper getInstance() {
        return LocationHelperHolder.getInstance();
    }

    private void removeListener(final LocationListener listener) {
        try {
            LocationManager manager = this.locationManager;
            if (manager != null && listener != null) {
                manager.removeUpdates(listener);
            }
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Static bridge; the helper argument is ignored.
     */
    public static void countDown(LocationHelper helper, CountDownLatch latch) {
        countDown(latch);
    }

    /**
     * Counting down only while the count is positive lets stop and findLocation's cleanup both
     * release the same latch; a null latch is ignored.
     */
    private static void countDown(final CountDownLatch latch) {
        try {
            if (latch != null && latch.getCount() > 0) {
                latch.countDown();
            }
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }
}
