package app.config;

/** The component that a component factory hands back for its kind. */
public final class ConfigHandle {
    public final int kind;

    public ConfigHandle(int kind) {
        this.kind = kind;
    }
}
