package app.config;

/** A feature in the registry of {@link ConfigItem}s. */
public interface ConfigEntry {
}
