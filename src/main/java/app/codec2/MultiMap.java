package app.codec2;

/** A multimap of value lists. */
public final class MultiMap extends MapBackedMultimap {
}
