/*
 * Holds a private copy of an array's first entries as a read-only list, so later writes to the
 * source array never show through get or size.
 */
package app.camera2;

import java.util.Arrays;

/** A {@link FrozenList} over the first entries of an array. */
public final class ArrayFrozenList extends FrozenList {
    public static final ArrayFrozenList EMPTY = new ArrayFrozenList(new Object[0], 0);

    private final Object[] items;

    public ArrayFrozenList(Object[] items, int length) {
        // A length past the array's end pads the copy with nulls.
        this.items = Arrays.copyOf(items, length);
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
