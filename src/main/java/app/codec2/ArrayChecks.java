package app.codec2;

/** Checks on arrays. */
public final class ArrayChecks {
    /** Throws if one of the first [count] elements is null. */
    public static Object[] checkElementsNotNull(int count, Object[] array) {
        for (int i = 0; i < count; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return array;
    }
}
