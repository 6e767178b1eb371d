package app.codec2;

/** A rectangle read through its four edges. */
public abstract class Bounds {
    public abstract float right();

    public abstract float left();

    public abstract float bottom();

    public abstract float top();

    /** Whether the rectangle is not empty. */
    public final boolean isValid() {
        return left() < right() && top() < bottom();
    }

    public final float area() {
        return (right() - left()) * (bottom() - top());
    }
}
