/*
 * Immutable string key: equality and hashing use only the name, and only another StrKey can be
 * equal.
 */
package app.keys3;

import com.quaronia.eqnqt.np.NPStringFog;

public final class StrKey {
    public StrKey(String name) {
        // Rejecting null up front lets equals and hashCode call methods on name without checks.
        if (name == null) throw new NullPointerException(NPStringFog.decode(""));
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StrKey)) return false;
        StrKey atom = (StrKey) other;
        return name.equals(atom.name);
    }

    @Override
    public final int hashCode() {
        // The hash is the name's hash XOR a fixed constant, which stays consistent with name-based
        // equals.
        return name.hashCode() ^ 0xF4243;
    }

    @Override
    public final String toString() {
        return kotlin.collections.unsigned.a_2.p(new StringBuilder(NPStringFog.decode("")),
                name, NPStringFog.decode(""));
    }

    public final String name;
}
