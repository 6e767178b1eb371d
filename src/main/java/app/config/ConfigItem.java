package app.config;

import java.util.HashSet;

/** A feature under a key; each feature made joins {@link #entries}. */
public abstract class ConfigItem implements ConfigEntry {
    public static final HashSet<ConfigEntry> entries = new HashSet<>();

    public final String key;

    public ConfigItem(String key) {
        this.key = key;
        synchronized (entries) {
            entries.add(this);
        }
    }

    /** Whether the platform has the feature. */
    public abstract boolean isAvailable();

    /** Whether the feature is on through another provider. */
    public abstract boolean isActive();
}
