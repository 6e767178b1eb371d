package app.inject;

import inject.ValueProvider;

/** Provides a value. */
public interface Provider extends ValueProvider {
}
