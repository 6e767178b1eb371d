/*
 * Wraps a possibly null Integer as a KeyBase whose equality compares getIntValue results, so it
 * can equal any KeyBase subtype that reports the same integer.
 */
package app.keys3;

import com.quaronia.eqnqt.np.NPStringFog;

public final class IntKey extends KeyBase {
    public IntKey(Integer i) {
        value = i;
    }

    @Override
    public final Integer getIntValue() {
        return value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof KeyBase)) return false;
        KeyBase c = (KeyBase) other;
        // A null value matches only another key whose getIntValue is also null.
        if (value == null) return c.getIntValue() == null;
        return value.equals(c.getIntValue());
    }

    @Override
    public final int hashCode() {
        return (value == null ? 0 : value.hashCode()) ^ 0xF4243;
    }

    @Override
    public final String toString() {
        return NPStringFog.decode("") + value + NPStringFog.decode("");
    }

    public final Integer value;
}
