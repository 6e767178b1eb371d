package storage.cache;

/** A store of cached entries. */
public interface CipherConstants {
}
