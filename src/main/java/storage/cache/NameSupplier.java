/*
 * Implements BaseTask by returning the result of decoding one fixed literal on each get call, with
 * no state.
 */
package storage.cache;

import inject.BaseTask;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * Supplies a fixed string.
 */
public final class NameSupplier implements BaseTask {
    @Override
    public final Object get() {
        return NPStringFog.decode("");
    }
}
