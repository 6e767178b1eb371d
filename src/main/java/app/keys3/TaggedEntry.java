/*
 * Immutable tuple of a required value and token plus an optional id, compared field by field
 * against any TupleBase that reports no integer.
 */
package app.keys3;

import com.quaronia.eqnqt.np.NPStringFog;

public final class TaggedEntry extends TupleBase {
    /**
     * @param id may be null.
     */
    public TaggedEntry(Object value, Token token, IntKey id) {
        // Checking value and token here lets equals and hashCode call their methods directly; only
        // id may be null.
        if (value == null) throw new NullPointerException(NPStringFog.decode(""));
        this.value = value;
        if (token == null) throw new NullPointerException(NPStringFog.decode(""));
        this.token = token;
        this.id = id;
    }

    @Override
    public final Integer getIntValue() {
        // Returning null marks this as a non-integer tuple; equals uses the same signal to reject
        // tuples that carry an integer.
        return null;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final Token getToken() {
        return token;
    }

    @Override
    public final KeyBase getId() {
        return id;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TupleBase)) return false;
        TupleBase t = (TupleBase) other;
        if (t.getIntValue() != null) return false;
        if (!value.equals(t.getValue())) return false;
        if (!token.equals(t.getToken())) return false;
        final KeyBase i = id;
        return i == null ? t.getId() == null : i.equals(t.getId());
    }

    @Override
    public final int hashCode() {
        // Each field is XORed in and then multiplied by 1000003; the seed, 1000003 squared, wraps
        // around in int arithmetic.
        int h = 1000003 * 1000003;
        h ^= value.hashCode();
        h *= 1000003;
        h ^= token.hashCode();
        h *= 1000003;
        // A null id adds 0, which matches equals, where two null ids are equal.
        h ^= (id == null) ? 0 : id.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return NPStringFog.decode("") + value + NPStringFog.decode("") + token + NPStringFog.decode("") + id + NPStringFog.decode("");
    }

    public final Object value;
    public final Token token;
    public final KeyBase id;
}
