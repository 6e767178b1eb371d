package app.auth;

import java.util.HashMap;

/** A request session's values by key; its settings are the AppInfo among them. */
public final class TypedStore {
    public final HashMap<String, Object> entries;

    public TypedStore(int capacity) {
        this.entries = new HashMap<>(capacity);
    }

    public void putString(String key, String value) {
        entries.put(key, value);
    }

    public void putLong(long value, String key) {
        entries.put(key, value);
    }

    /** The settings the session holds, or the defaults when it holds none. */
    public AppInfo getSettings() {
        for (Object value : entries.values()) {
            if (value instanceof AppInfo) {
                return (AppInfo) value;
            }
        }
        return new AppInfo();
    }
}
