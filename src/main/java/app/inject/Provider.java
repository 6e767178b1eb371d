package app.inject;

import inject.ValueProvider;

/** Provides a value (of type T). */
public interface Provider<T> extends ValueProvider {
}
