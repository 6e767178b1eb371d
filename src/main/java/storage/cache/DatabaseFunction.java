package storage.cache;

/** Works on a database, or on a cursor of it. */
public interface DatabaseFunction {
    Object apply(Object o);
}
