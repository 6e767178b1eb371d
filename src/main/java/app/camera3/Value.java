package app.camera3;

/** A named value with a flag and a count. */
public abstract class Value implements app.util.LogSettings {
    public abstract int getCount();

    public abstract String getName();

    public abstract boolean isFlag();

    /** As a logger's settings: the count is the log mode. */
    @Override
    public int getMode() {
        return getCount();
    }
}
