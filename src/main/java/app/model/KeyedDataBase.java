package app.model;

/** Bytes together with the keys they were made under. */
public abstract class KeyedDataBase {
    public abstract Iterable getKeys();

    public abstract byte[] getBytes();
}
