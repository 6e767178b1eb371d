/*
 * Read-only List base whose subclasses supply size() and get(int), from which every query,
 * equality check, hash, iterator and sub-list here is derived. The index-taking mutators throw
 * UnsupportedOperationException. Iterators come from listIterator(int), which hands out one shared
 * iterator for empty lists. subList returns this list, the shared EMPTY list, or a SubList view
 * defined by an offset and a length.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends AbstractCollectionBase implements List, RandomAccess {
    /**
     * One iterator instance is shared by every empty list, so iterating an empty list allocates
     * nothing.
     */
    public static final EmptyListIterator emptyIterator = new EmptyListIterator(EmptyList.EMPTY, 0);

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.indexOf(obj) >= 0;
    }

    @Override
    public int copyInto(int index, Object[] elements) {
        int length = this.size();

        for(int i = 0; i < length; ++i) {
            elements[index + i] = this.get(i);
        }

        return index + length;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof List)) {
            return false;
        } else {
            List other = (List)obj;
            int size = this.size();
            if (size != other.size()) {
                return false;
            } else if (other instanceof RandomAccess) {
                for(int i = 0; i < size; ++i) {
                    if (!Equivalence.equal(this.get(i), other.get(i))) {
                        return false;
                    }
                }

                return true;
            } else {
                EmptyListIterator thisIterator = this.listIterator(0);
                Iterator otherIterator = other.iterator();

                // The sizes already match, so the lists are equal only when both iterators run out
                // together and every pair is equal under Equivalence.equal.
                do {
                    if (!thisIterator.hasNext()) {
                        return !otherIterator.hasNext();
                    }
                } while(otherIterator.hasNext() && Equivalence.equal(thisIterator.next(), otherIterator.next()));

                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        int size = this.size();
        int hash = 1;

        for(int i = 0; i < size; ++i) {
            Object element = this.get(i);
            // Uses the List.hashCode formula, so this list hashes the same as any equal List. For
            // example, element hashes 2 and 3 give (31+2)*31+3 = 1026.
            hash = hash * 31 + element.hashCode();
        }

        return hash;
    }

    @Override
    public final int indexOf(Object needle) {
        // A null needle is never found, so contains(null) always returns false.
        if (needle == null) {
            return -1;
        } else {
            int size = this.size();

            for(int i = 0; i < size; ++i) {
                if (needle.equals(this.get(i))) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public final Iterator iterator() {
        return this.listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final EmptyListIterator listIterator(int start) {
        int size = this.size();
        // start may equal size, which places the iterator after the last element.
        if (start >= 0 && start <= size) {
            return this.isEmpty() ? emptyIterator : new EmptyListIterator(this, start);
        } else {
            throw new IndexOutOfBoundsException(Preconditions.outOfBoundsMessage(start, size, NPStringFog.decode("")));
        }
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkFromToIndex(fromIndex, toIndex, this.size());
        int length = toIndex - fromIndex;
        // A full range reuses this list and an empty range reuses EMPTY, so no view is built for
        // either.
        if (length == this.size()) {
            return this;
        } else if (length == 0) {
            return EmptyList.EMPTY;
        } else {
            return new SubList(this, fromIndex, length);
        }
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        } else {
            for(int i = this.size() - 1; i >= 0; --i) {
                if (obj.equals(this.get(i))) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }
}
