package app.keyset;

/** A source of keys for the key URIs it supports. */
public interface KeyProvider {
    boolean doesSupport(String keyUri);
}
