/*
 * Live entry-set view over a multimap's key-to-collection map. Reads go to the backing map's entry
 * set, while writes change the multimap itself. Removing an entry drops its key, clears the value
 * collection and keeps the multimap's running total in step. Bulk removal and retention try the
 * shared implementations first and fall back to per-entry work when those throw
 * UnsupportedOperationException.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import nal.BaseSet;
import nal.EntryIterator;

public final class MapEntrySetView extends BaseSet {
    public final AdIdService map;

    public MapEntrySetView(AdIdService multiMapView) {
        super(1);
        this.map = multiMapView;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        Collection entrySet = this.map.backingMap.entrySet();
        // This call is outside the try, so a null entry set throws NullPointerException instead of
        // returning false.
        entrySet.getClass();
        try {
            // Foreign element types or nulls that the entry set rejects by throwing count as not
            // contained.
            return entrySet.contains(obj);
        } catch (ClassCastException | NullPointerException unused) {
            return false;
        }
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator(this.map);
    }

    @Override
    public final boolean remove(Object obj) {
        // Checking membership first means only entries present in the map reach the cast and the
        // removal.
        if (!contains(obj)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Objects.requireNonNull(entry);
        Object key = entry.getKey();
        MultiMap c = this.map.multimap;
        ErrorListener backing = c.map;
        Object removed = null;
        try {
            removed = backing.remove(key);
        } catch (ClassCastException | NullPointerException unused) {
            // Keys of an incompatible type are treated as absent.
        }
        Collection values = (Collection) removed;
        if (values != null) {
            // The collection is cleared, not just dropped, and totalSize shrinks by its size; for
            // example, removing a key with 3 values lowers totalSize by 3.
            int size = values.size();
            values.clear();
            c.totalSize -= size;
        }
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        try {
            collection.getClass();
            return SetUtils.removeAllImpl(this, collection);
        } catch (UnsupportedOperationException unused) {
            boolean z = false;
            for (Object remove : collection) {
                // The non-short-circuit OR keeps removing later elements after one removal
                // succeeds.
                z = remove(remove) | z;
            }
            return z;
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        HashSet collection2;
        try {
            collection.getClass();
            return super.retainAll(collection);
        } catch (UnsupportedOperationException unused) {
            // Sizes the key set so it should not need to rehash: below 3 it uses size + 1, below
            // 2^30 it uses ceil(size / 0.75), so 10 gives 14, and above that it uses
            // Integer.MAX_VALUE.
            int size = collection.size();
            if (size < 3) {
                if (size < 0) {
                    throw new IllegalArgumentException(kotlin.collections.unsigned.a_2.l(size, NPStringFog.decode("")));
                }
                collection2 = new HashSet(size + 1);
            } else if (size < 1073741824) {
                collection2 = new HashSet((int) Math.ceil(((double) size) / 0.75d));
            } else {
                collection2 = new HashSet(Integer.MAX_VALUE);
            }
            for (Object obj : collection) {
                // Only keys of entries actually present are collected; retaining them on the key
                // view removes every other key together with its values.
                if (contains(obj) && (obj instanceof Map.Entry)) {
                    collection2.add(((Map.Entry) obj).getKey());
                }
            }
            return ((BaseSet) this.map.multimap.keys()).retainAll(collection2);
        }
    }

    @Override
    public final int size() {
        return this.map.backingMap.size();
    }
}
