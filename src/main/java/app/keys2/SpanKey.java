/*
 * Immutable value key for a span from start to end with an inclusive flag, compared field by
 * field.
 */
package app.keys2;

import com.quaronia.eqnqt.np.NPStringFog;

public final class SpanKey {
    public final long end;
    public final boolean inclusive;
    public final long start;

    /**
     * The begin parameter is stored in start, and no ordering between begin and end is enforced.
     */
    public SpanKey(long begin, long end, boolean inclusive) {
        this.start = begin;
        this.end = end;
        this.inclusive = inclusive;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpanKey)) {
            return false;
        }
        SpanKey other = (SpanKey) obj;
        if (this.start != other.start) {
            return false;
        }
        if (this.end != other.end) {
            return false;
        }
        if (this.inclusive != other.inclusive) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Computes ((start*31)+end)*31 plus the flag's hash, consistent with equals. For example,
        // start 1, end 2 and not inclusive gives (31+2)*31+1237 = 2260, since
        // Boolean.hashCode(false) is 1237.
        return Boolean.hashCode(this.inclusive) + ((Long.hashCode(this.end) + (Long.hashCode(this.start) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = kotlin.collections.unsigned.a_2.t(this.start, NPStringFog.decode(""), NPStringFog.decode("")).append(this.end).append(NPStringFog.decode("")).append(this.inclusive);
        sb.append(NPStringFog.decode(""));
        return sb.toString();
    }
}
