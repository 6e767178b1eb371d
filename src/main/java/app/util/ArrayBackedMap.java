/*
 * A read-only map view over one flat array laid out as key, value, key, value. entrySet walks the
 * pairs and builds an immutable entry for each, and the inherited AbstractMap lookups scan that
 * set, so get runs in time linear in size.
 */
package app.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/** A fixed map over an array of keys and values side by side. */
public final class ArrayBackedMap extends AbstractMap {
    public final Object[] entries;
    public final int size;

    public ArrayBackedMap(Object[] entries, int size) {
        this.entries = entries;
        // A size of 0 means the whole array, so a 6-element array gives 3 entries; any other size
        // limits the map to its first size pairs.
        this.size = size == 0 ? entries.length / 2 : size;
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return new Iterator() {
                    int index;

                    @Override
                    public boolean hasNext() {
                        return index < size;
                    }

                    @Override
                    public Object next() {
                        if (!hasNext()) {
                            throw new NoSuchElementException();
                        }
                        // Pair i sits at 2*i and 2*i+1; for example, index 2 reads entries[4] and
                        // entries[5].
                        int at = 2 * index++;
                        return new SimpleImmutableEntry(entries[at], entries[at + 1]);
                    }
                };
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
