/*
 * Wraps one remote request as a Callable. call() runs RemoteDispatcher.dispatch with the stored
 * owner, request code, sync flag and arguments, then logs the outcome. It then puts the result
 * into CacheManager under the request code and returns it.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Callable;

final class DispatchTask implements Callable<Object> {
    final RemoteDispatcher owner;
    final int requestCode;
    final boolean sync;
    final Object[] args;
    
    public DispatchTask(RemoteDispatcher owner, int requestCode, boolean sync, Object[] args) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.sync = sync;
        this.args = args;
    }
    
    @Override
    public final Object call() {
        Object result = RemoteDispatcher.dispatch(owner, requestCode, sync, args);
        String cacheKey = new StringBuilder(NPStringFog.decode(""))
                .append(requestCode)
                .append(NPStringFog.decode(""))
                .append(DataUtil.toStringSafe(result))
                .toString();
        Logger2.debug(NPStringFog.decode(""), cacheKey);
        // Caching happens before the value is returned, so the cache is filled by the time a
        // Future built on this task completes.
        CacheManager.getInstance().put(requestCode, result);
        return result;
    }
}
