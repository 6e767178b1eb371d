/*
 * Creates one value per key through the subclass's create and caches it in a map guarded by that
 * map's own monitor.
 */
package app.common;

import java.util.HashMap;

/** Makes one instance per key and keeps it. */
public abstract class ProcessorFactoryBase {
    public final HashMap<Object, Object> instances = new HashMap<>();

    public abstract Object create(Object key);

    public final Object get(Object key) {
        synchronized (instances) {
            Object value = instances.get(key);
            // A null from create is stored, but it reads as absent, so create runs again for that
            // key on the next get.
            if (value == null) {
                value = create(key);
                instances.put(key, value);
            }
            return value;
        }
    }
}
