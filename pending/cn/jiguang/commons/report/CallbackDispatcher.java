/*
 * Runs one cache request away from the caller: a forced refresh goes straight to a network load,
 * otherwise the listener first gets the memory or disk copy, and a network load follows only when
 * the RequestThrottle checks let it through.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

final class CallbackDispatcher implements Runnable {
    final ValueCache cache;
    final Callback listener;

    public CallbackDispatcher(ValueCache cache, Callback listener) {
        this.cache  =  cache;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (ValueCache.getForceRefresh(cache).get()) {
            ValueCache.getForceRefresh(cache).set(false);
        } else {
           Object value =  cache.value .get();
            if (value == null) {
                cache.loadFromDisk();
                value = cache.value .get();
            }
            if (value != null) {
                listener.onValue(value);
                // Returns when checkInterval is false or scheduleIfAllowed accepts a
                // RetryCallback; otherwise it falls through, so the listener gets a second value
                // from loadAndNotify.
                if (!RequestThrottle.checkInterval(ValueCache.getTag(cache), cache.lastUpdateTime .get(), cache.expireMillis) || RequestThrottle.scheduleIfAllowed(ValueCache.getTag(cache), cache.lastUpdateTime .get(), cache.expireMillis, new RetryCallback(this))) {
                    return;
                }
            } else {
                Logger2.debug(ValueCache.getTag(cache), NPStringFog.decode(""));
            }
        }
        ValueCache.loadAndNotify(cache, listener);
    }
}
