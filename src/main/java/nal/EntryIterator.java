/*
 * Walks the entries of a multimap's backing map, giving each key-to-collection entry, and keeps
 * the multimap's total value count right on removal.
 */
package nal;

import app.codec2.AdIdService;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Walks a multimap's (key, values) entries; removing one drops its values from the count. */
public final class EntryIterator implements Iterator {
    public final AdIdService map;
    public final Iterator entries;
    public Collection current;

    public EntryIterator(AdIdService map) {
        this.map = map;
        this.entries = map.backingMap.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) entries.next();
        // Remembered so that remove can subtract and clear the values of the entry returned last.
        current = (Collection) entry.getValue();
        return entry;
    }

    @Override
    public void remove() {
        // Removing first means that a remove without a preceding next throws from the map iterator
        // before current is used.
        entries.remove();
        map.multimap.totalSize -= current.size();
        // For a key with three values totalSize has just dropped by 3; clearing then empties the
        // collection for anyone still holding it.
        current.clear();
    }
}
