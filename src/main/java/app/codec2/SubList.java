/*
 * Shows length elements of a parent ImmutableList, starting at offset, and reads each one from the
 * parent on demand.
 */
package app.codec2;

/** A view of part of an immutable list. */
public final class SubList extends ImmutableList {
    public final ImmutableList parent;
    public final int offset;
    public final int length;

    public SubList(ImmutableList parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        Preconditions.checkIndex(index, this.length);
        // For example, with offset 2 and length 3, get(1) reads the parent's index 3.
        return this.parent.get(index + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
