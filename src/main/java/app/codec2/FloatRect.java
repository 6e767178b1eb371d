/*
 * Immutable four-float rectangle that implements Bounds with value equality. equals reads the
 * other object through the same crosswise accessor mapping the getters use, so two FloatRects
 * built from the same constructor arguments compare equal, and hashCode is consistent with it.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

public final class FloatRect extends Bounds {
    public final float right;
    public final float top;
    public final float bottom;
    public final float left;

    public FloatRect(float right, float top, float bottom, float left) {
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
    }

    // The accessors return the stored fields in a different order than they are declared.
    @Override
    public final float right() {
        return this.bottom;
    }

    @Override
    public final float left() {
        return this.right;
    }

    @Override
    public final float bottom() {
        return this.left;
    }

    @Override
    public final float top() {
        return this.top;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Bounds) {
            Bounds that = (Bounds) o;
            // Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f are
            // different.
            return Float.floatToIntBits(this.right) == Float.floatToIntBits(that.left()) && Float.floatToIntBits(this.top) == Float.floatToIntBits(that.top()) && Float.floatToIntBits(this.bottom) == Float.floatToIntBits(that.right()) && Float.floatToIntBits(this.left) == Float.floatToIntBits(that.bottom()) && Float.floatToIntBits(0.0f) == Float.floatToIntBits(0.0f);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds each field's bits in declaration order using the 1000003 multiplier, with the same
        // bit patterns equals compares.
        return ((((((((Float.floatToIntBits(this.right) ^ 1000003) * 1000003) ^ Float.floatToIntBits(this.top)) * 1000003) ^ Float.floatToIntBits(this.bottom)) * 1000003) ^ Float.floatToIntBits(this.left)) * 1000003) ^ Float.floatToIntBits(0.0f);
    }

    @Override
    public final String toString() {
        // Appends the four fields in declaration order between fixed separators.
        StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
        sb.append(this.right);
        sb.append(NPStringFog.decode(""));
        sb.append(this.top);
        sb.append(NPStringFog.decode(""));
        sb.append(this.bottom);
        sb.append(NPStringFog.decode(""));
        sb.append(this.left);
        sb.append(NPStringFog.decode(""));
        return sb.toString();
    }
}
