/*
 * Views the first size slots of an array as an immutable list; get checks the index against size,
 * not the array length, and copyInto copies just those slots.
 */
package app.codec2;

/** An immutable list over the first [size] elements of an array. */
public final class ArrayBackedList extends ImmutableList {
    public final Object[] array;
    public final int size;

    public ArrayBackedList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        Preconditions.checkIndex(index, size);
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int copyInto(int index, Object[] elements) {
        System.arraycopy(array, 0, elements, index, size);
        // Returns the next free slot, so calls can chain; e.g. copying 3 elements at index 2 fills
        // slots 2 to 4 and returns 5.
        return index + size;
    }
}
