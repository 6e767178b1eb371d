/*
 * A single shared instance, EMPTY, reports size 0; get hands each index to
 * Preconditions.checkIndex against that size.
 */
package app.codec2;

/** The immutable list with no elements. */
public final class EmptyList extends ImmutableList {
    public static final EmptyList EMPTY = new EmptyList();

    @Override
    public final Object get(int index) {
        Preconditions.checkIndex(index, 0);
        return null;
    }

    @Override
    public final int size() {
        return 0;
    }
}
