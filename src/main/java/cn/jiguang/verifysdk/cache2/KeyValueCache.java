/*
 * Holds process-wide in-memory maps that are lost when the process ends. Long values are keyed by
 * the key, a separator and the action number joined into one string, while string values use the
 * plain key. Both maps are created lazily if they are null.
 */
package cn.jiguang.verifysdk.cache2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;

public class KeyValueCache {
    /**
     * Public and created eagerly, but the methods still rebuild it if outside code sets it to
     * null.
     */
    public Map<String, Long> longValues = new HashMap<>();
    private Map<String, String> stringValues;
    private static KeyValueCache instance;

    public static KeyValueCache getInstance() {
        if (instance == null) {
            instance = new KeyValueCache();
        }
        return instance;
    }

    private KeyValueCache(){}

    /**
     * Returns 0L only when the map is null; a missing composite key gives null, so callers must
     * handle null.
     */
    public Long getLong(String key, int action) {
        if (longValues == null) {
            return 0L;
        }
        // For key "a" and action 3, the lookup key is "a", then the separator, then "3".
        return longValues.get(key + NPStringFog.decode("") + action);
    }

    public String getString(String key) {
        if (stringValues != null) {
            return stringValues.get(key);
        }
        return null;
    }

    /**
     * Creates the map as a side effect when it is null, then reports false.
     */
    public boolean hasLong(String key, int action) {
        if (longValues == null) {
            longValues = new HashMap<String, Long>();
        }
        return longValues.containsKey(key + NPStringFog.decode("") + action);
    }

    public void putLong(String key, int action, Long value) {
        if (longValues == null) {
            longValues = new HashMap<String, Long>();
        }
        longValues.put(key + NPStringFog.decode("") + action, value);
    }

    public void putString(String key, String value) {
        if (stringValues == null) {
            stringValues = new HashMap<String, String>();
        }
        stringValues.put(key, value);
    }

    /**
     * Removing a key that is not present changes nothing.
     */
    public void removeLong(String key, int action) {
        if (longValues == null) {
            longValues = new HashMap<String, Long>();
        }
        longValues.remove(key + NPStringFog.decode("") + action);
    }

}
