/*
 * Callable that getState passes to CacheUtils.getOrCompute to build a key's CacheEntry with count
 * and timestamp at zero, logging the key as it does so.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Callable;

final class StateFactory implements Callable {
    final FrequencyLimiter owner;
    final int key;

    public StateFactory(FrequencyLimiter limiter, int key) {
        this.owner = limiter;
        this.key = key;
    }

    @Override
    public final Object call() {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + key);
        CacheEntry state = new CacheEntry();
        state.createdAt = 0;
        state.state = 0;
        return state;
    }
}
