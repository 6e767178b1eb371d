/*
 * Answers whether a named configuration item is switched on. It collects every ConfigItem whose
 * key matches and returns true as soon as any of them is available or active. A key matching no
 * entry throws RuntimeException instead of returning false.
 */
package app.net;

import app.config.ConfigEntry;
import app.config.ConfigHolder;
import app.config.ConfigItem;
import app.config.ConfigRegistry;
import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public abstract class ConfigChecker {
    public static boolean isEnabled(String key) {
        HashSet<ConfigEntry> configItems = getConfigByKey(key);

        if (configItems.isEmpty()) {
            throw new RuntimeException(StringFormatter.concat(NPStringFog.decode(""), key));
        }
        // When several items share the key, HashSet iteration order does not change the answer,
        // because any single true ends the loop.
        for (ConfigEntry configItem : configItems) {
            ConfigItem item = (ConfigItem) configItem;
            if (item.isAvailable() || item.isActive()) {
                return true;
            }
        }

        return false;
    }

    private static HashSet<ConfigEntry> getConfigByKey(String key) {
        // Reading the registry first makes sure it is initialised.
        ConfigHolder holder = ConfigRegistry.holder;
        // The scan reads a read-only view of ConfigItem.entries. Each entry is cast to ConfigItem,
        // so an entry of another ConfigEntry type would throw ClassCastException.
        Collection<ConfigEntry> configEntry = Collections.unmodifiableSet(ConfigItem.entries);
        HashSet<ConfigEntry> configItems = new HashSet<>();

        for (ConfigEntry item : configEntry) {
            // A null key argument matches no entry, so isEnabled then throws its RuntimeException.
            if (((ConfigItem) item).key.equals(key)) {
                configItems.add(item);
            }
        }
        return configItems;
    }
}
