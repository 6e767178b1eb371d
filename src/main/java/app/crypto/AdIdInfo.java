package app.crypto;

/** What a key reports as its output prefix. */
public interface AdIdInfo {
}
