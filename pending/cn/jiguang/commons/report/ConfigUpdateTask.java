/*
 * Runnable that performs one configuration refresh: it checks ConfigManager.canRequest, fetches
 * the server reply, and on success stores the key, version and intervals, then writes the
 * configuration body to disk encrypted.
 */
package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public final class ConfigUpdateTask implements Runnable {

    @Override
    public final void run() {
        String k = NPStringFog.decode("");

        boolean underLimit = false;
        try {
            // Any exception from the check ends the run silently, with no fetch and no timestamp
            // change.
            underLimit = ConfigManager.canRequest();
        } catch (Throwable ignored) {
            return;
        }

        String tag1 = NPStringFog.decode("");
        try {
            if (!underLimit) {
                Logger2.debug(tag1, NPStringFog.decode(""));
                return;
            }

            String body = ConfigManager.fetchConfig();

            // Stamped even when the fetch returned nothing, so failed attempts also reset the
            // refresh interval.
            ConfigManager.setLastUpdateTime(System.currentTimeMillis());

            if (!TextUtils.isEmpty(body)) {
                // The throttle count for this tag is cleared only after a non-empty reply.
                RequestThrottle.resetCount(tag1);

                JSONObject json = ConfigManager.toJsonObject(body);
                if (json != null) {
                    String rawConfig = json.optString(NPStringFog.decode(""), "");
                    ConfigManager.setAppKey(json.optString(NPStringFog.decode(""), ""));
                    ConfigManager.setVersion(json.optInt(NPStringFog.decode(""), 0));
                    ConfigManager.setRefreshInterval(json.optLong(NPStringFog.decode(""), 12 * 60 * 60L));
                    ConfigManager.setMaxInterval(json.optLong(NPStringFog.decode(""), 2 * 24 * 60 * 60L));
                    // State is persisted before the configuration body is written, so the
                    // intervals survive even if the later write fails.
                    ConfigManager.saveState();

                    // The body is written only when non-empty and not equal, ignoring case, to a
                    // fixed string. It goes in encrypted under a name derived from the new
                    // version, then saveConfig reloads the cached configuration from the directory
                    // named by k.
                    if (!TextUtils.isEmpty(rawConfig)
                            && !NPStringFog.decode("").equalsIgnoreCase(rawConfig)) {
                        String encrypted = CipherUtil.encryptString(rawConfig, CipherConfig.key);
                        String dirName = ConfigManager.formatInt(ConfigManager.getVersion());

                        FileStore.writeFileInDir(dirName, k, encrypted);
                        ConfigManager.saveConfig(k, true);
                    }
                }
            }
        } catch (Throwable ignored) {
            return;
        }
    }
}
