/*
 * Base for read-only collections: add, remove and clear always throw and are final, so no subclass
 * can make them change the collection.
 */
package app.codec2;

import java.util.AbstractCollection;

/** A read-only collection that can copy its elements into an array. */
public abstract class AbstractCollectionBase extends AbstractCollection {
    /**
     * As ArrayBackedList implements it, this writes the elements into elements starting at index
     * and returns the index just past the last one written.
     */
    public abstract int copyInto(int index, Object[] elements);

    @Override
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
