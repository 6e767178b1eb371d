/*
 * Walks an ImmutableList with a cursor that sits between elements: next reads at the position and
 * then advances, previous steps back and then reads, and remove, set and add always throw.
 */
package app.codec2;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/** A read-only iterator over an immutable list. */
public final class EmptyListIterator implements ListIterator {
    public final ImmutableList list;
    public int position;

    /**
     * position is where the cursor starts; 0 starts before the first element.
     */
    public EmptyListIterator(ImmutableList list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.list.size();
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment: from position 2, next returns element 2 and leaves position at 3.
        return this.list.get(this.position++);
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Pre-decrement: from position 3, previous returns element 2 and leaves position at 2, so
        // next followed by previous returns the same element.
        return this.list.get(--this.position);
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final int previousIndex() {
        // Gives -1 at the start of the list, as ListIterator requires.
        return this.position - 1;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
