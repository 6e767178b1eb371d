/*
 * Resolves a value for an integer code by choosing between local caches and RemoteDispatcher
 * according to the category that ResponseCodes gives the code. When z is true it goes straight to
 * RemoteDispatcher. Otherwise a stored preference pair can make it return null before any lookup.
 * Category 1 and unknown categories try the CacheManager value, then the cached copy, then remote;
 * category 2 tries the value, then fetch, then remote; categories 3 and 4 go remote first and fall
 * back to a CacheManager entry.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;
import kotlin.collections.unsigned.a_2;

public final class ResultDispatcher {

    /**
     * For code 1900, a String result must pass IdentifierHelper.isValidId; any other result only
     * needs to be non-empty according to DataUtil.
     */
    private static boolean isValidResult(int code, Object result) {
        if (code == 1900 && (result instanceof String)) {
            return IdentifierHelper.isValidId((String) result);
        }
        return DataUtil.isNotEmpty(result);
    }

    public final Object dispatch(int i, boolean z, Object... objArr) {
        String str2 = NPStringFog.decode("");
        String str = NPStringFog.decode("");
        try {
            // Bootstrap.init runs before any lookup on every call, including the direct remote
            // path.
            Bootstrap.init();
            Logger2.debug(str, str2 + i + NPStringFog.decode("") + z);
            if (z) {
                Logger2.debug(str, str2 + i + NPStringFog.decode(""));
                return RemoteDispatcher.getInstance().dispatch(i, z, objArr);
            }
            NetworkState.getInstance();
            // Both conditions must hold: the boolean defaults to true, but an absent int reads as
            // -1, not 3, so by default lookup goes ahead.
            if (PrefsStore.getInstance().getBoolean(NPStringFog.decode(""), true) && PrefsStore.getInstance().getInt(NPStringFog.decode(""), -1) == 3) {
                Logger2.debug(str, str2 + i + NPStringFog.decode(""));
                return null;
            } else {
                int category = ResponseCodes.getCategory(i);
                Logger2.debug(str, str2 + i + NPStringFog.decode("") + category);
                if (category == 1) {
                    return resolveFromStores(i, z, objArr);
                }
                if (category == 2) {
                    Object value = CacheManager.getInstance().getValue(i);
                    if (DataUtil.isNotEmpty(value)) {
                        return value;
                    }
                    Object fetch = CacheManager.getInstance().fetch(i);
                    if (DataUtil.isNotEmpty(fetch)) {
                        return fetch;
                    }
                    return invokeRemote(i, z, objArr);
                } else if (category == 3 || category == 4) {
                    return resolveWithFallback(i, z, objArr);
                } else {
                    Logger2.warnMessage(str, str2 + i + NPStringFog.decode("") + category);
                    return resolveFromStores(i, z, objArr);
                }
            }
        } catch (Throwable th) {
            // Any throwable is logged and turned into a null result.
            ErrorLogger.logException(th, a_2.s(i, str2, NPStringFog.decode("")), str);
            return null;
        }
    }

    private Object resolveFromStores(int i, boolean z, Object... objArr) {
        Object value = CacheManager.getInstance().getValue(i);
        if (isValidResult(i, value)) {
            return value;
        }
        Object cached = CacheManager.getInstance().getCached(i);
        if (isValidResult(i, cached)) {
            return cached;
        }
        return invokeRemote(i, z, objArr);
    }

    /**
     * Remote comes first; the cache entry is consulted only when the remote result is empty, and
     * the method returns null when the entry is missing or its value is empty.
     */
    private Object resolveWithFallback(int i, boolean z, Object... objArr) {
        Object invokeRemote = invokeRemote(i, z, objArr);
        if (DataUtil.isNotEmpty(invokeRemote)) {
            return invokeRemote;
        }
        CacheEntry entry = CacheManager.getInstance().getEntry(i);
        String str = NPStringFog.decode("");
        String str2 = NPStringFog.decode("");
        if (entry != null) {
            Object value = entry.getValue();
            if (DataUtil.isNotEmpty(value)) {
                Logger2.debug(str2, str + i + NPStringFog.decode(""));
                return value;
            }
            Logger2.debug(str2, str + i + NPStringFog.decode(""));
        } else {
            Logger2.debug(str2, str + i + NPStringFog.decode(""));
        }
        return null;
    }

    private static Object invokeRemote(int i, boolean z, Object... objArr) {
        return RemoteDispatcher.getInstance().dispatch(i, z, objArr);
    }
}
