package app.camera3;

import java.util.HashMap;

/** A fixed map from the keys and values of a list side by side; a key met twice is an error set on the list. */
public final class FeatureMap extends HashMap<Object, Object> {
    public static FeatureMap create(int size, Object[] entries, KeyValueList builder) {
        FeatureMap map = new FeatureMap();
        for (int i = 0; i < size; i++) {
            Object key = entries[2 * i];
            Object value = entries[2 * i + 1];
            Object old = map.put(key, value);
            if (old != null && builder != null && builder.error == null) {
                builder.error = new ArgumentErrorFactory(key, old, value);
            }
        }
        return map;
    }
}
