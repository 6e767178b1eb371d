/*
 * Static helpers that gather report field values from a LoginSession, the AuthManager and
 * FeatureSwitch singletons, and the device's connectivity service. Most getters prefer session
 * data and fall back to global state or an empty string, and network lookups fall back to fixed
 * labels, so report builders can put the results straight into JSON.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import cn.jiguang.verifysdk.cache.AuthManager;
import cn.jiguang.verifysdk.cache.LoginSession;
import cn.jiguang.verifysdk.cache.PolicyConfig;
import cn.jiguang.verifysdk.impl.FeatureSwitch;
import cn.jiguang.verifysdk.util.SystemInfoUtils;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ReportUtils {

    public static String getCarrier(LoginSession session) {
        // The session's policy takes priority; otherwise the AuthManager's cached info is used,
        // and getStageOperator accepts it being null.
        if (session != null && session.policyConfig != null) {
            return getStageOperator(session.policyConfig);
        }
        AuthManager authManager = AuthManager.getInstance();
        if (authManager != null) {
            return getStageOperator(authManager.getInfo());
        }
        return "";
    }

    public static String getStageOperator(PolicyConfig cfg) {
        if (cfg != null) {
            // Returns the config's app key, with null mapped to an empty string.
            return nullToEmpty(cfg.getAppKey());
        }
        return "";
    }

    public static String getCarrierName(LoginSession session) {
        if (session == null) {
            return "";
        }
        String val = session.carrierName;
        // A null or empty primary name falls back to fallbackCarrierName; if both are absent the
        // result is empty.
        if (TextUtils.isEmpty(val)) {
            val = session.fallbackCarrierName;
        }
        return nullToEmpty(val);
    }

    public static String getAppPackage(LoginSession session) {
        // A non-empty session package takes priority; otherwise AuthManager.getDiff is returned as
        // is, without null mapping.
        if (session != null && !TextUtils.isEmpty(session.appPackage)) {
            return session.appPackage;
        }
        AuthManager authManager = AuthManager.getInstance();
        if (authManager != null) {
            return authManager.getDiff();
        }
        return "";
    }

    public static String getAppVersion(LoginSession session) {
        if (session == null) {
            return "";
        }
        String val = session.appVersion;
        if (TextUtils.isEmpty(val)) {
            val = session.fallbackAppVersion;
        }
        return nullToEmpty(val);
    }

    public static int getRetryLimit(LoginSession session) {
        // Negative limits are clamped, so retryLimit -3 gives 0; a null session also gives 0.
        return session == null ? 0 : Math.max(0, session.retryLimit);
    }

    public static String getAppKey() {
        FeatureSwitch cfg = FeatureSwitch.getInstance();
        // Returns an empty string when FeatureSwitch has no instance.
        return cfg != null ? cfg.getAppKey() : "";
    }

    public static String getNetworkType(Context ctx) {
        // Each failure point (no context, no service, no active network or no capabilities)
        // returns a fixed label instead of throwing.
        if (ctx == null) {
            return NPStringFog.decode("");
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(NPStringFog.decode(""));
            if (cm == null) {
                return NPStringFog.decode("");
            }
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return NPStringFog.decode("");
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) {
                return NPStringFog.decode("");
            }
            // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular transports
            // gets the Wi-Fi label.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NPStringFog.decode("");
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return resolveNetworkType(ctx);
            }
        } catch (Throwable ignored) {
            return NPStringFog.decode("");
        }
        // Reached for transports other than Wi-Fi and cellular.
        return NPStringFog.decode("");
    }

    private static String resolveNetworkType(Context ctx) {
        // A null mobile type becomes an empty string before the comparison; one specific value is
        // replaced by another label, and any other value is returned unchanged.
        String mobile = nullToEmpty(SystemInfoUtils.getMobileNetworkType(ctx));
        return NPStringFog.decode("").equals(mobile) ? NPStringFog.decode("") : mobile;
    }

    private static String nullToEmpty(String val) {
        return val == null ? "" : val;
    }

    /**
     * Maps operator codes 0 through 5 to labels; any other code, including a negative one, gets
     * the default label.
     */
    public static String getOperatorName(int operatorType) {
        switch (operatorType) {
            case 0:
                return NPStringFog.decode("");
            case 1:
                return NPStringFog.decode("");
            case 2:
                return NPStringFog.decode("");
            case 3:
                return NPStringFog.decode("");
            case 4:
                return NPStringFog.decode("");
            case 5:
                return NPStringFog.decode("");
            default:
                return NPStringFog.decode("");
        }
    }
}
