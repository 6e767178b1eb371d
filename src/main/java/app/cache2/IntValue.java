/*
 * Wraps a single int as a value object whose equality, hash and text form depend only on that int.
 */
package app.cache2;

import app.camera.settings.Annotations;

import com.quaronia.eqnqt.np.NPStringFog;

public final class IntValue {
    public final int value;

    public IntValue(int i) {
        this.value = i;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only another IntValue holding the same int is equal; null or any other type gives false.
        if ((obj instanceof IntValue) && this.value == ((IntValue) obj).value) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return Annotations.concat(NPStringFog.decode(""), this.value, ')');
    }
}
