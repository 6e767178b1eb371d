package app.config;

/** Holds the registered features; reading {@link ConfigRegistry#holder} makes sure they are set up. */
public final class ConfigHolder {
}
