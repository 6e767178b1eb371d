/*
 * Keeps one parsed value of type T in memory, backed by a file under cacheKey and refreshed from a
 * list of URLs; subclasses supply setup, request building, parsing, validation and a local
 * fallback. requestValue queues a CallbackDispatcher, which serves the memory or disk copy and may
 * then call loadAndNotify. loadAndNotify lets one load run at a time through the loading flag and
 * queues other listeners until it ends. The time of the last request attempt is persisted in
 * PrefsStore.
 */
package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import cn.jiguang.log.ErrorLogger;

public abstract class ValueCache<T> {
    /**
     * Tried in list order; the first URL that yields a valid body wins, and the copy-on-write list
     * lets iteration proceed while it changes.
     */
    protected final CopyOnWriteArrayList<String> urls = new CopyOnWriteArrayList<>();
    protected final String cacheKey;

    protected final AtomicReference<T> value = new AtomicReference<>();
    protected final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set by refresh and cleared by whichever CallbackDispatcher runs next, which then skips the
     * cached copy.
     */
    private final AtomicBoolean forceRefresh = new AtomicBoolean(false);
    protected final AtomicLong lastUpdateTime = new AtomicLong(0L);

    /**
     * Listeners that arrive while a load is running; each gets the memory value when loadAndNotify
     * finishes.
     */
    private final ConcurrentLinkedQueue<Callback<T>> pendingListeners = new ConcurrentLinkedQueue<>();

    protected final long expireMillis;
    protected final String timeKey;
    private String tag;

    public ValueCache(String tag, String cacheKey, long expireMillis, String timeKey) {
        this.cacheKey = cacheKey;
        // the given expiry is not used; cached values expire after one day
        this.expireMillis = 86400000L;
        this.timeKey = timeKey;
        this.tag = tag;
        // init runs from this constructor before any subclass constructor body or subclass field
        // initializer, so it can use the fields set above but not subclass fields.
        init();

        // Built the same way as the key written in fetchAndStore, so the restored timestamp is the
        // one saved there.
        String key = timeKey + NPStringFog.decode("");

        PrefsStore instance = PrefsStore.getInstance();
        long savedTimestamp = instance.getLong(key, 0L);
        lastUpdateTime.set(savedTimestamp);
        Logger2.debug(this.tag, NPStringFog.decode("") + savedTimestamp);
    }

    public final void requestValue(Callback<T> listener) {
        if (listener == null) {
            return;
        }
        // A null listener is ignored; otherwise the lookup goes to TaskExecutor at NORMAL
        // priority.
        TaskExecutor.getInstance().execute(new CallbackDispatcher(this, listener), TaskPriority.NORMAL);
    }

    private String fetchFromUrls() {
        try {
            if (!NetworkUtils.isAnyNetworkConnected()) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return null;
            }
            // Parameters are built once and shared by every URL attempt; null params stop the
            // fetch before any request.
            JSONObject params = buildParams();
            if (params == null) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return null;
            }
            Logger2.debug(tag, NPStringFog.decode("") + params.toString());
            for (String url : urls) {
                String fetchedValue = fetchAndStore(url, params);
                if (fetchedValue != null) {
                    return fetchedValue;
                }
            }
            return null;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    private String fetchAndStore(String url, JSONObject params) {
        String separator = NPStringFog.decode("");
        String tag = this.tag;
        try {
            HttpRequest2 request = buildRequest(url, params);
            if (request == null) {
                Logger2.warnMessage(tag, NPStringFog.decode("") + url);
                return null;
            }
            long currentTimeMillis = System.currentTimeMillis();
            String timeKey = this.timeKey + NPStringFog.decode("");

            PrefsStore instance2 = PrefsStore.getInstance();
            // Stored before HttpHelper.execute, so the timestamp moves even when the request fails
            // or gets no response.
            instance2.putLong2(timeKey, currentTimeMillis);
            lastUpdateTime.set(currentTimeMillis);
            Logger2.debug(tag, NPStringFog.decode("") + currentTimeMillis);
            HttpResponse2 response = HttpHelper.execute(request);
            if (response == null) {
                Logger2.warnMessage(tag, NPStringFog.decode("") + url);
                return null;
            }
            int statusCode = response.getStatusCode();
            Logger2.debug(tag, NPStringFog.decode("") + url + separator + statusCode);
            if (statusCode == 200) {
                String message = response.getMessage();
                Logger2.debug(tag, NPStringFog.decode("") + message);
                if (!TextUtils.isEmpty(message)) {
                    try {
                        T newValue = parse(message);
                        // Only a 200 with a non-empty body that parses and passes isValid is kept;
                        // the file is written before the memory value is set, and the raw body is
                        // returned.
                        if (isValid(newValue)) {
                            FileStore.writeStoredFile(cacheKey, message);
                            value.set(newValue);
                            return message;
                        }
                        return null;
                    } catch (Throwable e) {
                        Logger2.errorMessage(tag, NPStringFog.decode("") + url + separator + e.getMessage());
                        return null;
                    }
                }
                Logger2.warnMessage(tag, NPStringFog.decode("") + url);
            } else {
                Logger2.warnMessage(tag, NPStringFog.decode("") + url + NPStringFog.decode("") + statusCode);
            }
            return null;
        } catch (Throwable e2) {
            ErrorLogger.logError(e2, ErrorLogger.formatMessage(NPStringFog.decode(""), url, separator), tag);
            return null;
        }
    }

    private static void notifyListener(Callback listener, Object value) {
        if (listener != null) {
            listener.onValue(value);
        }
    }

    /**
     * Fallback used when offline, or when no fetch succeeded and memory is empty.
     */
    public abstract T loadLocal();

    public static void loadAndNotify(ValueCache cache, Callback listener) {
        try {
            // Offline, loadLocal's result replaces the memory value even when one was already
            // held.
            if (!NetworkUtils.isAnyNetworkConnected()) {
                Logger2.warnMessage(cache.tag, NPStringFog.decode(""));
                Object obj = cache.loadLocal();
                cache.value.set(obj);
                notifyListener(listener, obj);
                return;
            }
            // Only the caller that flips loading from false to true fetches; a concurrent caller
            // queues its listener and returns.
            if (!cache.loading.compareAndSet(false, true)) {
                Logger2.debug(cache.tag, NPStringFog.decode(""));
                if (listener != null) {
                    cache.pendingListeners.offer(listener);
                    return;
                }
                return;
            }
            Logger2.debug(cache.tag, NPStringFog.decode(""));
            Object obj2;
            // On success the value set by fetchAndStore is reported and resetCount runs; on
            // failure memory is kept, and loadLocal is used only if memory is empty.
            if (cache.fetchFromUrls() != null) {
                Logger2.debug(cache.tag, NPStringFog.decode(""));
                RequestThrottle.resetCount(cache.tag);
                obj2 = cache.value.get();
            } else {
                obj2 = cache.value.get();
                if (obj2 == null) {
                    obj2 = cache.loadLocal();
                    cache.value.set(obj2);
                }
            }

            notifyListener(listener, obj2);
        } catch (Throwable e) {

            // Any exception reports null to this listener.
            notifyListener(listener, null);
        } finally {

            // The finally block runs on every return above, including the offline and
            // already-loading ones, so each call clears loading and hands queued listeners the
            // current memory value, which may be null.
            cache.loading.set(false);

            while (true) {
                Callback frontListener = (Callback) cache.pendingListeners.poll();
                if (frontListener == null) {
                    break;
                }
                frontListener.onValue(cache.value.get());
            }
        }
    }

    /**
     * Fills memory from the stored file when it parses and passes isValid; an invalid file is
     * deleted, while an empty or missing file or any exception leaves memory unchanged.
     */
    public final void loadFromDisk() {
        try {
            String storedContent = FileStore.readStoredString(cacheKey);
            if (!TextUtils.isEmpty(storedContent)) {
                Logger2.debug(tag, NPStringFog.decode("") + cacheKey);
                T parsedValue = parse(storedContent);
                if (isValid(parsedValue)) {
                    value.set(parsedValue);
                    Logger2.debug(tag, NPStringFog.decode(""));
                } else {
                    FileStore.deleteStoredFile(cacheKey);
                    Logger2.warnMessage(tag, NPStringFog.decode(""));
                }
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    public abstract void init();

    public abstract boolean isValid(T candidate);

    public abstract HttpRequest2 buildRequest(String url, JSONObject params);

    public abstract T parse(String content);

    public abstract JSONObject buildParams();

    /**
     * Makes the next dispatcher that runs go to the network instead of serving the cached copy.
     */
    public final void refresh(Callback<T> listener) {
        forceRefresh.set(true);
        requestValue(listener);
    }

    public static AtomicBoolean getForceRefresh(ValueCache cache) {
        return cache.forceRefresh;
    }


    public static String getTag(ValueCache cache) {
        return cache.tag;
    }
}
