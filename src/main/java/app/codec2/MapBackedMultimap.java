/*
 * Keeps each key's values in a list in map, and keeps totalSize as the count of all values, which
 * put raises by one and clear sets back to zero.
 */
package app.codec2;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A multimap over a map of value lists; {@link #totalSize} counts the values. */
public class MapBackedMultimap extends MultimapBase {
    public final ErrorListener map = new ErrorListener();
    public int totalSize;

    public final boolean put(Object key, Object value) {
        // A key gets its list on its first put; duplicates are kept, so putting (k, v) twice
        // leaves two values and totalSize 2.
        Collection values = (Collection) map.get(key);
        if (values == null) {
            values = new ArrayList(3);
            map.put(key, values);
        }
        values.add(value);
        totalSize++;
        // Always returns true, since the list accepts every value, duplicates included.
        return true;
    }

    public final Set keySet() {
        return new KeySetView(map);
    }

    public final Set keys() {
        return keySet();
    }

    public final int size() {
        return totalSize;
    }

    public final void clear() {
        // Each value list is emptied before the map is cleared, so anyone still holding one of
        // those lists sees it empty as well.
        for (Object values : map.values()) {
            ((Collection) values).clear();
        }
        map.clear();
        totalSize = 0;
    }

    @Override
    public final Iterator entryIterator() {
        // Builds a snapshot of every pair up front; e.g. {a=[1, 2], b=[3]} gives (a, 1), (a, 2),
        // (b, 3) in map order, and later puts don't reach an iterator already returned.
        ArrayList pairs = new ArrayList();
        for (Object entry : map.entrySet()) {
            Map.Entry keyed = (Map.Entry) entry;
            for (Object value : (Collection) keyed.getValue()) {
                pairs.add(new AbstractMap.SimpleImmutableEntry(keyed.getKey(), value));
            }
        }
        return pairs.iterator();
    }
}
