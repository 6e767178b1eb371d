package app.config;

/** The feature registry. The first commit names no features: {@link ConfigItem#entries} stays empty. */
public final class ConfigRegistry {
    public static final ConfigHolder holder = new ConfigHolder();
}
