package app.lazy;

import app.inject.Provider;

/** Asks its provider once, on first use, then keeps the value. */
public final class LazyValue extends lazy.LazyValue {
    public LazyValue(Provider provider) {
        super(provider);
    }
}
