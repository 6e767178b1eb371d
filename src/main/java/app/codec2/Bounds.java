package app.codec2;

/** A rectangle read through its four edges. */
public abstract class Bounds {
    public abstract float right();

    public abstract float left();

    public abstract float bottom();

    public abstract float top();
}
