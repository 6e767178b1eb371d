// Stand-in for AndroidX's LruCache under its shrunk name (outside code): b gets, c puts, the eldest entry goes first.
package androidx.collection;

import java.util.LinkedHashMap;
import java.util.Map;

public final class k_2 {
    private final LinkedHashMap<Object, Object> entries;

    public k_2(final int maxSize) {
        entries = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized Object b(Object key) {
        return entries.get(key);
    }

    public synchronized Object c(Object key, Object value) {
        return entries.put(key, value);
    }
}
