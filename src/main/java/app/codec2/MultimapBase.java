package app.codec2;

/** A map from keys to several values each. */
public abstract class MultimapBase {
    public collect.EntrySetView entries;

    /** Every (key, value) pair. */
    public abstract java.util.Iterator entryIterator();
}
