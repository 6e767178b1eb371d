/*
 * Read-only collection view whose iterator and size each take a fresh entry iterator from the
 * multimap. The view therefore follows the multimap's current contents.
 */
package collect;

import app.codec2.MultimapBase;

import java.util.AbstractCollection;
import java.util.Iterator;

/** The (key, value) pairs of a multimap. */
public final class EntrySetView extends AbstractCollection {
    public final MultimapBase multimap;
    public final int kind;

    public EntrySetView(MultimapBase multimap, int kind) {
        this.multimap = multimap;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(multimap.entryIterator());
    }

    @Override
    public int size() {
        int size = 0;
        // Size is counted by walking every entry, so each call takes time linear in the entry
        // count.
        for (Iterator it = multimap.entryIterator(); it.hasNext(); it.next()) {
            size++;
        }
        return size;
    }
}
