/*
 * Tallies how often each value was passed to a, keeping the order in which values were first seen.
 */
package app.codec2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Counts values. */
public final class H_2 {
    public final LinkedHashMap<Object, Integer> counts = new LinkedHashMap<>();

    public final void a(Object value) {
        Integer count = counts.get(value);
        // The first sighting stores 1; each later one adds 1.
        counts.put(value, count == null ? 1 : count + 1);
    }

    /** The counts so far. */
    public final Map<Object, Integer> c() {
        // Returns a read-only copy, so later calls to a don't change a map already returned.
        return Collections.unmodifiableMap(new LinkedHashMap<>(counts));
    }
}
