/*
 * Keeps process-wide static state in concurrent maps and volatile fields, so any thread may read
 * or write it without a lock. Strings handed in through handle or putString back every
 * string-keyed lookup: primary, secondary, identifier and per-feature config reads. Device facts
 * are read on each call from Build, the default Locale, the secure ANDROID_ID setting and the
 * network interfaces. A feature counts as enabled unless its code is in the disabled set.
 * ConfigState copies feature 0's switch into a lazily made singleton only when refresh is called.
 */
package cn.jiguang.action3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import cn.jiguang.util.AppContext;

import org.json.JSONObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The core's bridge to the device facts and settings that its modules share: device and build facts,
 * feature switches (all on unless switched off), the run times and intervals of periodic features,
 * and the values that the modules hand to the core (strings by key, the connection's priority, the channel,
 * a JSON config and a host list).
 */
public final class CoreBridge {
    /**
     * A day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DEFAULT_INTERVAL = 24L * 60 * 60 * 1000;
    /**
     * A set view over a ConcurrentHashMap, so membership checks from many threads need no lock.
     */
    private static final Set<Integer> disabledFeatures = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Map<String, String> strings = new ConcurrentHashMap<>();
    private static final Map<String, Long> intervals = new ConcurrentHashMap<>();
    /**
     * Wall-clock time of the last run for each key, written by markRun.
     */
    private static final Map<String, Long> lastRuns = new ConcurrentHashMap<>();
    private static volatile int intConfig;
    private static volatile String stringConfig;
    private static volatile JSONObject jsonConfig;
    private static volatile List<String> stringList;

    private CoreBridge() {
    }

    public static boolean isFeatureEnabled(int code) {
        return !disabledFeatures.contains(code);
    }


    public static String getString(String key) {
        // A null key answers null up front, because ConcurrentHashMap throws on a null key.
        return key == null ? null : strings.get(key);
    }

    public static void putString(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so a pair with a null is dropped
        // silently. A repeated key overwrites the old value.
        if (key != null && value != null) {
            strings.put(key, value);
        }
    }

    /** How long a periodic feature waits between runs (a day unless set). */
    public static long getInterval(String key) {
        Long interval = key == null ? null : intervals.get(key);
        // Example: with nothing set for "sync", the result is 86,400,000 ms.
        return interval != null ? interval : DEFAULT_INTERVAL;
    }


    public static void markRun(String key) {
        if (key != null) {
            lastRuns.put(key, System.currentTimeMillis());
        }
    }


    public static int getIntConfig() {
        return intConfig;
    }

    public static void setIntConfig(int value) {
        intConfig = value;
    }

    public static String getStoredValue() {
        return stringConfig;
    }

    public static void setStringConfig(String value) {
        stringConfig = value;
    }

    public static JSONObject getJsonConfig() {
        return jsonConfig;
    }

    public static List<String> getStringList() {
        List<String> list = stringList;
        // Hands out a new ArrayList, so callers cannot change the stored list; null stays null.
        return list == null ? null : new ArrayList<>(list);
    }

    public static String getPrimaryConfig() {
        return getString("primary");
    }

    public static String getSecondaryConfig() {
        return getString("secondary");
    }

    public static String getIdentifier(String key) {
        return getString(key);
    }

    public static String getSecondaryIdentifier(String key) {
        // Appends ".secondary" to the key, so "token" reads "token.secondary". A null key gives
        // null.
        return getString(key == null ? null : key + ".secondary");
    }

    /** The value of a feature's config [code], or [flag] when none was handed in. */
    public static Object getConfig(int code, boolean flag) {
        // Example: code 7 reads "config.7". When that key is absent the boxed flag comes back, so
        // callers get either a String or a Boolean.
        String value = strings.get("config." + code);
        return value != null ? value : flag;
    }

    /** Takes the values that a module hands in (strings of [bundle] by key) and answers how many it took. */
    public static Object handle(Bundle bundle, Object... args) {
        // Without a bundle nothing is taken and the answer is 0. The args are never read.
        if (bundle == null) {
            return 0;
        }
        int taken = 0;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only String values are stored and counted. Example: a bundle of a="x" and b=3 stores
            // a and answers 1.
            if (value instanceof String) {
                putString(key, (String) value);
                taken++;
            }
        }
        return taken;
    }

    public static PackageInfo getPackageInfo(String packageName, int flags) {
        // Any failure, such as an unknown package name, answers null instead of throwing.
        try {
            Context context = AppContext.get();
            return context == null ? null : context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Throwable th) {
            return null;
        }
    }

    public static String getSystemId() {
        try {
            Context context = AppContext.get();
            // Without a context, or on any failure, the answer is the empty string rather than
            // null.
            return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getDeviceId() {
        return getSystemId();
    }

    public static String getCachedId() {
        return getSystemId();
    }

    public static String getDeviceValue() {
        return getSystemId();
    }

    public static boolean isDeviceModified() {
        String tags = Build.TAGS;
        // True only when the build tags contain "test-keys"; null tags answer false.
        return tags != null && tags.contains("test-keys");
    }

    public static String getDeviceTag() {
        return Build.TAGS;
    }

    public static String getDeviceLabel() {
        return Build.DISPLAY;
    }

    public static String getDeviceToken() {
        return Build.FINGERPRINT;
    }

    public static String getDeviceKey() {
        return Build.ID;
    }

    public static String getDeviceCode() {
        return Build.PRODUCT;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceGroup() {
        return Build.BOARD;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceVendor() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getHardwareSerial() {
        // Always the platform's unknown marker, never a real serial.
        return Build.UNKNOWN;
    }

    /** The first address of this device that is not a loopback one, or "". */
    public static String getNetworkAddress() {
        try {
            // Walks the interfaces and their addresses in enumeration order and stops at the first
            // non-loopback address, which may be IPv4 or IPv6. A null interface list throws inside
            // the try and also ends with "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /** Whether the data-collection module may collect; a refresh reads the switch again. */
    public static final class ConfigState {
        private static volatile ConfigState instance;
        /**
         * Starts true, so isEnabled answers true until refresh has run.
         */
        private volatile boolean enabled = true;

        /**
         * Double-checked lazy creation: because the field is volatile, the second null check under
         * the class lock sees a fully made instance. The context argument is not read.
         */
        public static ConfigState getInstance(Context context) {
            if (instance == null) {
                synchronized (ConfigState.class) {
                    if (instance == null) {
                        instance = new ConfigState();
                    }
                }
            }
            return instance;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void refresh() {
            // Follows feature code 0; the value changes only when refresh is called.
            enabled = isFeatureEnabled(0);
        }
    }
}
