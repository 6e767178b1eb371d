/*
 * Configuration defaults held in public mutable fields: feature switches, a retry count, intervals
 * in milliseconds and optional lists. The lists and the entries map start null and print as null
 * until set. toString prints most fields, but leaves out pollInterval, heartbeatInterval and
 * maxCacheTime.
 */
package cn.jiguang.model;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.List;
import java.util.Map;

public class SdkConfig {
    public Map<String, ProcessInfo> entries;
    public List<String> whitelist;
    public List<String> blacklist;
    public boolean reportEnabled = true;
    public boolean crashReportEnabled = true;
    public boolean networkEnabled = true;
    public boolean locationEnabled = true;
    public boolean debugMode = false;
    public int retryCount = 5;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes. cacheTime, retryInterval, pollInterval
     * and heartbeatInterval use the same value.
     */
    public long sessionTimeout = 30 * 60 * 1000L;
    public boolean pushEnabled = true;
    public boolean statEnabled = true;
    public int priority = 0;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, or one hour, and uploadInterval matches it.
     */
    public long dataExpireTime = 60 * 60 * 1000L;
    public long uploadInterval = 60 * 60 * 1000L;
    public String serverUrl = NPStringFog.decode("");
    public long cacheTime = 30 * 60 * 1000L;
    public long retryInterval = 30 * 60 * 1000L;
    /**
     * 120 * 60 * 1000 = 7,200,000 ms, which is two hours.
     */
    public long idleTimeout = 120 * 60 * 1000L;
    public long pollInterval = 30 * 60 * 1000L;
    public long heartbeatInterval = 30 * 60 * 1000L;
    /**
     * 360 * 60 * 1000 = 21,600,000 ms, which is six hours. The L suffix keeps the arithmetic in
     * long.
     */
    public long maxCacheTime = 360 * 60 * 1000L;
    public boolean forceUpdate = false;
    public boolean testMode = false;

    public int level = 0;

    public List<String> tags;

    @Override
    public String toString() {
        return NPStringFog.decode("") + reportEnabled +
                NPStringFog.decode("") + crashReportEnabled +
                NPStringFog.decode("") + networkEnabled +
                NPStringFog.decode("") + locationEnabled +
                NPStringFog.decode("") + debugMode +
                NPStringFog.decode("") + retryCount +
                NPStringFog.decode("") + sessionTimeout +
                NPStringFog.decode("") + pushEnabled +
                NPStringFog.decode("") + statEnabled +
                NPStringFog.decode("") + priority +
                NPStringFog.decode("") + entries +
                NPStringFog.decode("") + dataExpireTime +
                NPStringFog.decode("") + uploadInterval +
                NPStringFog.decode("") + serverUrl +
                NPStringFog.decode("") + whitelist +
                NPStringFog.decode("") + blacklist +
                NPStringFog.decode("") + cacheTime +
                NPStringFog.decode("") + retryInterval +
                NPStringFog.decode("") + idleTimeout +
                NPStringFog.decode("") + forceUpdate +
                NPStringFog.decode("") + testMode +
                NPStringFog.decode("") + level +
                NPStringFog.decode("") + tags +
                '}';
    }
}
