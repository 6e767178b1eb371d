/*
 * Forwards hasNext and next to the wrapped iterator, untyped. It does not override remove, so
 * Iterator's default throws UnsupportedOperationException.
 */
package collect;

import java.util.Iterator;

/** Walks a multimap's (key, value) pairs. */
public final class EntryIterator implements Iterator {
    public final Iterator pairs;

    public EntryIterator(Iterator pairs) {
        this.pairs = pairs;
    }

    @Override
    public boolean hasNext() {
        return pairs.hasNext();
    }

    @Override
    public Object next() {
        return pairs.next();
    }
}
