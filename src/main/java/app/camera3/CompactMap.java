package app.camera3;

import app.util.ArrayBackedMap;

import java.util.AbstractMap;
import java.util.Set;

/** A fixed map of the first {@code size} key and value pairs of an array. */
public final class CompactMap extends AbstractMap {
    public final ArrayBackedMap entries;

    public CompactMap(ArrayBackedMap entries) {
        this.entries = entries;
    }

    public static CompactMap create(int size, Object[] keysAndValues, Object builder) {
        return new CompactMap(new ArrayBackedMap(keysAndValues, size));
    }

    @Override
    public Set entrySet() {
        return entries.entrySet();
    }
}
