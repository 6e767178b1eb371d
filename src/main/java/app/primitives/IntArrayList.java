package app.primitives;

import java.util.AbstractList;

/** A fixed-size list view of the ints from start up to end of an array. */
public final class IntArrayList extends AbstractList<Integer> {
    public final int start;
    public final int end;
    public final int[] array;

    public IntArrayList(int start, int end, int[] array) {
        this.start = start;
        this.end = end;
        this.array = array;
    }

    @Override
    public Integer get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return array[start + index];
    }

    @Override
    public int size() {
        return end - start;
    }
}
