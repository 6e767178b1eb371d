/*
 * Resolves host names to address arrays from an in-memory map backed by persisted strings, and
 * falls back to a system lookup run through an executor. resolve returns an address literal as it
 * is. Otherwise it asks getCachedEntry, which fills the map from storage on a miss and flags an
 * entry as stale once it is past the refresh window. A non-stale entry is returned at once. A
 * stale or missing one waits up to the caller's timeout for a LookupTask, which keeps up to three
 * IPv4 and three IPv6 addresses and writes them, with one timestamp, to both the map and storage.
 */
package cn.jiguang.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.jiguang.report.ActionManager2;
import cn.jiguang.report.ReportManager2;
import cn.jiguang.util.HashUtils;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.logging.Logger2;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.executor.ReportSender;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 自定义DNS解析
 */
public class DnsCache {

    /**
     * Per-host addresses paired with the wall-clock millis of their lookup; written by
     * getCachedEntry on a storage reload and by LookupTask through cacheOf.
     */
    private final Map<String, Pair<InetAddress[], Long>> cache = new HashMap();
    /**
     * An entry older than this, 36,000,000 ms or 10 hours, is ignored entirely.
     */
    private long expireMillis = 36000000L;
    /**
     * An entry older than this, 900,000 ms or 15 minutes, but still within expireMillis, is marked
     * stale, so resolve tries a fresh lookup before falling back to it.
     */
    private long refreshMillis = 900000L;

    private DnsCache() {}

    /**
     * Holder class, so the singleton is created on first use of getInstance, with thread safety
     * coming from class initialisation.
     */
    public static final class InstanceHolder {
        private static final DnsCache mInstance = new DnsCache();

        public static DnsCache getInstance() {
            return mInstance;
        }
    }

    public static DnsCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 解析IP地址
     */
    public InetAddress resolveAddress(Context context, String host, long timeout, boolean asyncRefresh) {
        // Takes only the first address; null when resolve yields null or an empty array, e.g. for
        // an empty host or a failed lookup with nothing cached.
        InetAddress[] addresses = resolve(context, host, timeout, asyncRefresh);
        if (addresses != null && addresses.length > 0) {
            return addresses[0];
        }
        return null;
    }

    /**
     * Only strings that pass one of the two HashUtils checks reach InetAddress.getByName; anything
     * else, or an UnknownHostException, yields null, which resolve reads as "go on to the cache".
     */
    private InetAddress parseIpLiteral(String host) {
        if (!HashUtils.isValidFormat(host) && !HashUtils.hasDuplicateMarker(host)) {
            return null;
        }
        try {
            return InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e);
        }
        return null;
    }


    /**
     * Rebuilds addresses from the persisted joined string for this host, keeping only parts that
     * parseIpLiteral accepts; a missing, empty or fully invalid value gives null, which callers
     * treat as a miss.
     */
    private InetAddress[] loadFromStorage(Context context, String host) {
        String joined = ConfigStore.load(context, ConfigItem.cachedStringForTag(host));
        if (TextUtils.isEmpty(joined)) {
            return null;
        }
        String[] parts = joined.split(NPStringFog.decode(""));
        LinkedList<InetAddress> parsed = new LinkedList<InetAddress>();
        for (String raw : parts) {
            InetAddress addr = parseIpLiteral(raw);
            if (addr != null) {
                parsed.add(addr);
            }
        }
        if (parsed.isEmpty()) {
            return null;
        }
        return (InetAddress[]) parsed.toArray(new InetAddress[0]);
    }

    /**
     * Returns null when the entry is past validityMs or no addresses can be found; otherwise
     * returns the addresses with a flag that is set once the entry is past refreshMs.
     */
    private Pair<InetAddress[], Boolean> getCachedEntry(Context context, String host, long validityMs, long refreshMs) {
        Pair<InetAddress[], Long> entry = cache.get(host);
        boolean fromStorage = (entry == null || entry.first == null);
        // On a map miss the persisted lookup time is used, so reloaded addresses keep their
        // original age instead of counting as new.
        long watermark = fromStorage
                ? (Long) ConfigStore.load(context, ConfigItem.counterForTag(host))
                : entry.second;
        long now = System.currentTimeMillis();
        // Example: stored at T, now T+11h with validityMs 10h gives T+11h > T+10h, so null is
        // returned and resolve performs a lookup.
        if (now > watermark + validityMs) {
            return null;
        }
        InetAddress[] addrs;
        if (fromStorage) {
            addrs = loadFromStorage(context, host);
            if (addrs != null) {
                // Reloaded addresses go into the map with their stored timestamp, so later calls
                // skip storage until a lookup replaces them.
                cache.put(host, new Pair<>(addrs, watermark));
            }
        } else {
            addrs = entry.first;
        }
        if (addrs == null) {
            return null;
        }
        // Example: at T+20min with refreshMs 15min the entry is valid but stale; at T+5min it is
        // not stale.
        boolean stale = now > watermark + refreshMs;
        return new Pair(addrs, stale);
    }


    public InetAddress[] resolve(Context context, String host, long timeout, boolean asyncRefresh) {
        // An empty or null host yields null before any cache access or lookup.
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // An address literal skips the cache and the lookup and is returned as a single-element
        // array.
        InetAddress directAddr = parseIpLiteral(host);
        if (directAddr != null) {
            return new InetAddress[]{directAddr};
        }

        Pair<InetAddress[], Boolean> cached = getCachedEntry(context, host, this.expireMillis, this.refreshMillis);

        // Holds the cached addresses still within expireMillis; it is the fallback when no fresh
        // result arrives.
        InetAddress[] expiredResult = null;

        if (cached != null) {
            expiredResult = (cached.first != null) ? cached.first : null;
            boolean isStale = cached.second;

            // A non-stale entry is returned immediately; with asyncRefresh a LookupTask is also
            // queued, and its result only updates the cache.
            if (!isStale) {
                if (asyncRefresh) {
                    FutureTask<InetAddress[]> bgLookup = new FutureTask<InetAddress[]>(new LookupTask(context, host, this));
                    ReportSender.submit(bgLookup);
                }
                Logger2.debug(
                        NPStringFog.decode(""),
                        NPStringFog.decode("") + Arrays.toString(expiredResult)
                );
                return expiredResult;
            }
        }

        InetAddress[] freshResult = null;
        // The lookup is submitted before the timeout check, so even with timeout 0 the cache and
        // storage are refreshed in the background.
        FutureTask<InetAddress[]> syncTask = new FutureTask<InetAddress[]>(new LookupTask(context, host, this));
        ReportSender.submit(syncTask);

        // Timeout 0 means do not wait: the caller gets the stale cached addresses, or null when
        // nothing was cached.
        if (timeout == 0l) {
            Logger2.debug(
                    NPStringFog.decode(""),
                    NPStringFog.decode("") + Arrays.toString(expiredResult)
            );
            return expiredResult;
        }

        try {
            Logger2.debug(
                    NPStringFog.decode(""),
                    NPStringFog.decode("") + host
            );
            // Waits up to timeout ms; a timeout, interruption or task failure is logged and leaves
            // freshResult null, while the unfinished task can still complete and fill the cache.
            freshResult = syncTask.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            ErrorLogger.logWithThrowable(
                    NPStringFog.decode(""),
                    NPStringFog.decode(""),
                    t
            );
        }

        if (freshResult != null) {
            Logger2.debug(
                    NPStringFog.decode(""),
                    NPStringFog.decode("") + Arrays.toString(freshResult)
            );
            return freshResult;
        }

        // Without a fresh result, falls back to the stale cached addresses, or null if there are
        // none.
        Logger2.debug(
                NPStringFog.decode(""),
                NPStringFog.decode("") + Arrays.toString(expiredResult)
        );
        return expiredResult;
    }


    /**
     * Performs the system lookup for one host, reports its outcome, and stores the trimmed result
     * in the owner's map and in storage.
     */
    public static class LookupTask implements Callable<InetAddress[]> {
        private String host;
        private Context context;
        private DnsCache owner;

        public LookupTask(Context context, String hostname, DnsCache parent) {
            this.context = context;
            this.host = hostname;
            this.owner = parent;
        }

        public InetAddress[] lookup() {
            InetAddress[] resolved = null;

            String hostTag = NPStringFog.decode("");
            ActionManager2 actionManager = ActionManager2.getInstance();
            // Each lookup is bracketed by an ActionManager2 start call and a cancel call with code
            // 0 on success or 1 on UnknownHostException, with ReportManager2 counts keyed by 5
            // from startTime.
            String message = actionManager.startSixthAction(host);
            long startTime = ReportManager2.queryCount(context, 5);
            try {
                // An UnknownHostException is reported and leaves resolved null; other throwables
                // are not caught here.
                resolved = InetAddress.getAllByName(host);
                ReportManager2.addCount(context, 5, startTime);
                ActionManager2.getInstance().cancelSixthAction(message, 0);
            } catch (UnknownHostException e) {
                int exceptionCode = 1;
                ReportManager2.addDetail(context, 5, startTime, -1, NPStringFog.decode(""));
                ActionManager2.getInstance().cancelSixthAction(message, exceptionCode);
                Logger2.warn(hostTag, NPStringFog.decode("") + e);
            }
            // A null or empty result returns without touching the cache, so an earlier entry stays
            // in use.
            if (resolved == null || resolved.length <= 0) {
                return resolved;
            }

            ArrayList<InetAddress> filtered = new ArrayList<>();
            StringBuilder joined = new StringBuilder();
            int v4Count = 0;
            int v6Count = 0;

            // Keeps at most three IPv4 and three IPv6 addresses in resolver order; e.g. five IPv4
            // then one IPv6 gives the first three IPv4 plus the IPv6; other address types are
            // skipped.
            for (InetAddress addr : resolved) {
                boolean take = false;

                if (v4Count < 3 && addr instanceof Inet4Address) {
                    take = true;
                    v4Count++;
                } else if (v6Count < 3 && addr instanceof Inet6Address) {
                    take = true;
                    v6Count++;
                }

                if (take) {
                    filtered.add(addr);
                    joined.append(addr.getHostAddress());
                    joined.append(NPStringFog.decode(""));
                }

                // Stops early once both quotas are full.
                if (v4Count == 3 && v6Count == 3) {
                    break;
                }
            }

            // If nothing was kept, nothing is cached or persisted, and the caller gets null.
            if (filtered.isEmpty()) {
                return null;
            }
            resolved = filtered.toArray(new InetAddress[0]);
            long ts = System.currentTimeMillis();
            Logger2.debug(
                    hostTag,
                    NPStringFog.decode("")
                            + host
                            + NPStringFog.decode("")
                            + Arrays.toString(resolved)
            );

            // The map entry and the persisted value share ts, so the age seen after a restart
            // matches the in-memory one.
            cacheOf(owner).put(host, new Pair<>(resolved, ts));
            try {
                // Removes the last character, left by the separator appended after the final
                // address, before persisting; storage failures are swallowed and the in-memory
                // entry stays in use.
                joined.deleteCharAt(joined.length() - 1);
                ConfigStore.store(
                        context,
                        ConfigItem.cachedStringForTag(host).withValue(joined.toString()),
                        ConfigItem.counterForTag(host).withValue(ts)
                );
            } catch (Throwable t) {
                // noop
            }
            return resolved;
        }

        @Override
        public InetAddress[] call() {
            return lookup();
        }
    }

    // Accessor for static inner task to reach outer caches
    public static Map cacheOf(DnsCache outer) {
        // Lets the static nested LookupTask reach the private map; it returns the live map, so
        // writes go straight into the cache.
        return outer.cache;
    }
}
