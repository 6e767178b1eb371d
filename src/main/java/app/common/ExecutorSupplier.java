/*
 * Holds a supplier of the executor that detectors use.
 */
package app.common;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import mlkit.common.TaskExecutor;

/** Gives the executor that detectors run on. */
public final class ExecutorSupplier {
    public final Supplier<Executor> provider;

    public ExecutorSupplier(Supplier<Executor> provider) {
        this.provider = provider;
    }

    public ExecutorSupplier() {
        // Without an argument, the supplier gives the shared TaskExecutor.INSTANCE.
        this(() -> TaskExecutor.INSTANCE);
    }
}
