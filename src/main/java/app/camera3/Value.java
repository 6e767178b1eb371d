package app.camera3;

/** A named value with a flag and a count. */
public abstract class Value {
    public abstract int getCount();

    public abstract String getName();

    public abstract boolean isFlag();
}
