package app.util;

import mlkit.common.InstallationIdStore;

import java.util.concurrent.Callable;

/** Reads (or makes) the installation id of a store (kind 0). */
public final class StoreCallable implements Callable {
    public final InstallationIdStore store;
    public final int kind;

    public StoreCallable(InstallationIdStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return store.getOrCreateId();
    }
}
