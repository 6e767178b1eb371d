/*
 * Immutable pair of two int values with value-based equality and hashing, so equal pairs behave as
 * the same key in hash-based collections.
 */
package app.util2;

import com.quaronia.eqnqt.np.NPStringFog;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check is false for null, so a null argument returns false here.
        if (!(obj instanceof IntPair)) {
            return false;
        }
        IntPair intPair = (IntPair) obj;
        return this.first == intPair.first && this.second == intPair.second;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * first + second, which makes order matter: (1, 2) gives 33 while (2, 1)
        // gives 63.
        return Integer.hashCode(this.second) + (Integer.hashCode(this.first) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
        sb.append(this.first);
        sb.append(NPStringFog.decode(""));
        return kotlin.collections.unsigned.a_2.n(sb, this.second, ')');
    }
}
