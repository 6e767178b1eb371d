package storage.cache;

/** A store that keeps counts of dropped entries; closing it closes its database. */
public interface MetricsStore extends java.io.Closeable {
    @Override
    void close();
}
