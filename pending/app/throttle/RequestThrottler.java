/*
 * Runs one-time SDK setup, reads SDK details by name, and fetches a verification result with
 * caching, rate limiting and timeouts. init must succeed first: it stores the weak app context,
 * the SDK id in NetStatus.label, a session id and the server URL, and the other entry points check
 * for these. fetch tries a cached JSON result from shared preferences, then counts the request in
 * a ten-minute window, then wires an AttestationClient to a JsonReporter and a TaggedHolder that
 * delivers the outcome to the caller's ResultListener. Static fields in CryptoUtils, NetStatus,
 * NetConfig and SdkCore hold the shared state.
 */
package app.throttle;

import app.camera.util.TaggedHolder;

import app.dispatch4.DelayedTask;

import app.dispatch5.CallbackAdapter;

import app.fetch.AttestationClient;
import app.fetch.CryptoUtils;
import app.fetch.JsonReporter;
import app.fetch.NetConfig;
import app.fetch.NetStatus;
import app.fetch.SdkCore;
import app.fetch.TimeoutConfig;

import app.location.LocationCallback;

import app.stream.ByteSink;
import app.stream.InputListener;
import app.stream.OutputListener;

import app.util.StringFormatter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.crypto.tink.shaded.protobuf.K_2;
import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The byte-stream, listener and adapter overrides are empty, so only init, queryInfo,
 * reportStartup and fetch do work here.
 */
public class RequestThrottler implements LocationCallback, K_2, ByteSink {

    /**
     * Does nothing before init has set the app context; afterwards it logs one event through
     * CryptoUtils with that context.
     */
    public static void reportStartup() {
        if (CryptoUtils.getAppContext() == null) {
            System.currentTimeMillis();
            return;
        }
        SdkCore.getInstance();
        Context context = CryptoUtils.getAppContext();
        if (context != null) {
            CryptoUtils.logEvent(context, NPStringFog.decode(""));
        }
    }

    /**
     * Returns a string for every outcome: a value, a fixed decoded string, or an error text,
     * because any exception, including an unknown key, is caught and turned into a string.
     */
    public static String queryInfo() {
        String infoType = NPStringFog.decode("");
        if (CryptoUtils.getAppContext() == null) {
            return NPStringFog.decode("");
        }
        SdkCore.getInstance();
        if (SdkCore.getContext() == null) {
            return NPStringFog.decode("");
        }
        try {
            // The lowercased key is what the switch matches, and cases 3 to 5 pass it on to
            // readProp.
            String normalizedType = infoType.toLowerCase();
            // String switch compiled to a hash lookup followed by an exact match
            int index;
            switch (normalizedType.hashCode()) {
                case -1705644026:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 11 : -1;
                    break;
                case -1411271163:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 0 : -1;
                    break;
                case -1077289829:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 16 : -1;
                    break;
                case -903629273:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 5 : -1;
                    break;
                case -202146594:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 14 : -1;
                    break;
                case -197617279:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 12 : -1;
                    break;
                case 107902:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 3 : -1;
                    break;
                case 113945:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 6 : -1;
                    break;
                case 3528965:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 4 : -1;
                    break;
                case 93029116:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 1 : -1;
                    break;
                case 448881479:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 9 : -1;
                    break;
                case 667683678:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 10 : -1;
                    break;
                case 781805572:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 15 : -1;
                    break;
                case 909712337:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 2 : -1;
                    break;
                case 1158833181:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 8 : -1;
                    break;
                case 1183900800:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 13 : -1;
                    break;
                case 1285324646:
                    index = normalizedType.equals(NPStringFog.decode("")) ? 7 : -1;
                    break;
                default:
                    index = -1;
                    break;
            }
            // Several indices share a result: 0 and 1 give the SDK id, 8 and 9 give the tag set
            // during init, and 3 to 5 all read a property.
            switch (index) {
                case 0:
                case 1:
                    return NetStatus.label;
                case 2:
                    if (SdkCore.getContext() != null) {
                        return SdkCore.getContext().getApplicationContext().getPackageName();
                    }
                    return NPStringFog.decode("");
                case 3:
                case 4:
                case 5:
                    if (SdkCore.getContext() != null) {
                        // Looks the lowercased key up for the host package through readProp.
                        return CryptoUtils.readProp(SdkCore.getContext(), SdkCore.getContext().getPackageName(), infoType.toLowerCase());
                    }
                    return NPStringFog.decode("");
                case 6:
                    if (SdkCore.getContext() != null) {
                        boolean enabled = NetStatus.enabled;
                        return NPStringFog.decode("");
                    }
                    return NPStringFog.decode("");
                case 7: {
                    boolean enabled = NetStatus.enabled;
                    return NPStringFog.decode("");
                }
                case 8:
                case 9:
                    return NetStatus.tag;
                case 10: {
                    boolean enabled = NetStatus.enabled;
                    return NPStringFog.decode("");
                }
                case 11: {
                    boolean enabled = NetStatus.enabled;
                    return NPStringFog.decode("");
                }
                // Indices 12, 13, 14 and 16 read settings slots 0, 1, 2 and 3 in that order; index
                // 15 reads the network type instead.
                case 12:
                    return CryptoUtils.getSetting(0);
                case 13:
                    return CryptoUtils.getSetting(1);
                case 14:
                    return CryptoUtils.getSetting(2);
                case 15:
                    return CryptoUtils.getNetworkType();
                case 16:
                    return CryptoUtils.getSetting(3);
                default:
                    // An unmatched key reaches this throw, and the catch below turns it into a
                    // returned error string rather than letting it propagate.
                    throw new Exception(NPStringFog.decode(""));
            }
        } catch (Exception ex) {
            // Callers get a decoded prefix followed by the exception's toString, so errors come
            // back as ordinary return values.
            return new StringBuilder(NPStringFog.decode("")).append(ex.toString()).toString();
        }
    }

    /**
     * Data written through the ByteSink methods is discarded.
     */
    @Override
    public void write(byte[] bArr, int i2, int i3) {
    }

    @Override
    public void write(byte[] bArr) {
    }

    /**
     * Volatile so that a thread never sees a partly built instance under the double-checked
     * locking below.
     */
    public static volatile RequestThrottler instance;
    public static RequestThrottler fallback;

    /**
     * Uses double-checked locking: the unsynchronized read is fast once the instance exists, and
     * the second check inside the lock stops two threads from each creating one.
     */
    public static RequestThrottler getInstance() {
        if (instance == null) {
            synchronized (RequestThrottler.class) {
                if (instance == null) {
                    instance = new RequestThrottler();
                }
            }
        }
        return instance;
    }

    /**
     * Rejects a null context or an empty id, and rejects any call once an app context is stored,
     * so only the first valid call sets up state.
     */
    public static void init(Context hostContext, String sdkId) {
        // The derived key only feeds the emptiness checks, so an empty combined result rejects
        // init the same way an empty id does.
        String cacheKey = StringFormatter.combine(sdkId, sdkId);
        if (hostContext == null || TextUtils.isEmpty(sdkId) || TextUtils.isEmpty(cacheKey)) {
            CryptoUtils.logError(NPStringFog.decode(""));
            return;
        }
        if (CryptoUtils.getAppContext() != null) {
            CryptoUtils.logError(NPStringFog.decode(""));
            return;
        }
        CryptoUtils.flags = 0;
        // Stores the application context, not the caller's context, and only through a
        // WeakReference, so getAppContext can later return null if it is collected.
        if (CryptoUtils.appContextRef == null) {
            CryptoUtils.appContextRef = new WeakReference<>(hostContext.getApplicationContext());
        }
        SdkCore sdkCore = SdkCore.getInstance();
        Context appContext = CryptoUtils.getAppContext();
        sdkCore.getClass();
        // Clears the four shared buffers and both counters before refilling them; fetch repeats
        // this same reset before each attestation.
        CryptoUtils.bufferD.setLength(0);
        CryptoUtils.bufferD.append(NPStringFog.decode(""));
        CryptoUtils.bufferC.setLength(0);
        CryptoUtils.bufferC.append(NPStringFog.decode(""));
        CryptoUtils.bufferE.setLength(0);
        CryptoUtils.bufferE.append(NPStringFog.decode(""));
        CryptoUtils.bufferF.setLength(0);
        CryptoUtils.bufferF.append(NPStringFog.decode(""));
        CryptoUtils.counterA = 0;
        CryptoUtils.counterB = 0;
        String logTag = NPStringFog.decode("");
        try {
            // Checked again because the weak reference may already give null, or
            // getApplicationContext may have returned null.
            if (appContext == null || TextUtils.isEmpty(sdkId) || TextUtils.isEmpty(cacheKey)) {
                boolean enabled = NetStatus.enabled;
                Log.e(logTag, NPStringFog.decode(""));
                CryptoUtils.logError(NPStringFog.decode(""));
                return;
            }
            // A non-empty SDK id means setup already ran, so a second init stops here and logs.
            if (!TextUtils.isEmpty(NetStatus.label)) {
                Log.e(logTag, NPStringFog.decode(""));
                CryptoUtils.logError(NPStringFog.decode(""));
                return;
            }
            NetStatus.tag = NPStringFog.decode("");
            if (SdkCore.contextRef == null) {
                SdkCore.contextRef = new WeakReference<>(appContext.getApplicationContext());
            }
            SdkCore.getContext();
            try {
                // The id is set before the package lookup, so a failure in getApplicationInfo
                // still leaves it set; the lookup exception is swallowed.
                NetStatus.label = sdkId;
                Context appContext2 = SdkCore.getContext();
                ApplicationInfo applicationInfo = appContext2.getPackageManager().getApplicationInfo(appContext2.getPackageName(), 0);
                String str = (String) appContext2.getPackageManager().getApplicationLabel(applicationInfo);
            } catch (Exception ignored) {
            }
            Context appContext3 = SdkCore.getContext();
            try {
                ApplicationInfo applicationInfo2 = appContext3.getPackageManager().getApplicationInfo(appContext3.getPackageName(), 0);
                String str2 = (String) appContext3.getPackageManager().getApplicationLabel(applicationInfo2);
            } catch (Exception ignored) {
            }
            boolean enabled = NetStatus.enabled;
            // The config is loaded and the session id generated before the host is chosen; fetch
            // later refuses to run while the session id is empty.
            CryptoUtils.loadConfig(SdkCore.getContext());
            NetConfig.generateSessionId();
            String endpointHost = new String(CryptoUtils.decodeBytes(NPStringFog.decode("")));
            // A decoded host is accepted if it equals one of the four known hosts or ends with the
            // fallback suffix; any other value falls back to hostPrimary, so serverUrl is always
            // one of these.
            if (endpointHost.equalsIgnoreCase(NetConfig.hostSecondary) || endpointHost.equalsIgnoreCase(NetConfig.hostTertiary)) {
                NetStatus.serverUrl = endpointHost;
            } else if (endpointHost.equalsIgnoreCase(NetConfig.hostPrimary) || endpointHost.equalsIgnoreCase(NetConfig.hostQuaternary) || endpointHost.endsWith(NetConfig.hostFallback)) {
                NetStatus.serverUrl = endpointHost;
            } else {
                NetStatus.serverUrl = NetConfig.hostPrimary;
            }
            // Marks the SDK enabled only after the server URL is set; sdkCore.init then runs with
            // that state in place.
            NetStatus.enabled = true;
            sdkCore.init();
            CryptoUtils.getNetworkType();
            String brand = Build.BRAND;
        } catch (Exception ex) {
            CryptoUtils.logError(NPStringFog.decode(""));
        }
    }

    /**
     * Rejects every input, since it always returns false.
     */
    public boolean isValid(CharSequence charSequence) {
        return false;
    }

    @Override
    public void attachAdapter(CallbackAdapter adapter) {
    }

    @Override
    public void writeByte(int value) {
    }

    @Override
    public void writeInt(int value) {
    }

    @Override
    public void writeShort(int value) {
    }

    @Override
    public void onInput(InputListener inputListener) {
    }

    @Override
    public void onOutput(OutputListener outputListener) {
    }

    /**
     * The lengthSeconds value is used as milliseconds: it is the scheduler delay for the
     * DelayedTask and the base for the stage timeouts. Failures are reported through notifyFailure
     * with codes 410021, 410004 or 410025, while success or a cached hit goes to the listener.
     */
    public void fetch(int lengthSeconds, int locusId, ResultListener responseListener) {
        String errDomain = NPStringFog.decode("");
        // Before init there is no context, so the call fails with code 410021 and a message naming
        // the missing context.
        if (CryptoUtils.getAppContext() == null) {
            CryptoUtils.notifyFailure(locusId, responseListener, 410021,
                    errDomain.concat(CryptoUtils.getAppContext() != null ? "" : NPStringFog.decode("")));
            return;
        }
        // Only network statuses 0 and 1 let the request go on; any other value fails with 410004
        // before cache or counters are touched.
        int networkStatus = CryptoUtils.getNetworkStatus(CryptoUtils.getAppContext());
        if (networkStatus != 0 && networkStatus != 1) {
            CryptoUtils.notifyFailure(locusId, responseListener, 410004, NPStringFog.decode(""));
            return;
        }
        boolean enabled = NetStatus.enabled;
        SdkCore sdkCore = SdkCore.getInstance();
        Context context = CryptoUtils.getAppContext();
        sdkCore.getClass();
        String suffix = NPStringFog.decode("");
        String cacheKey = NPStringFog.decode("").concat(suffix);
        String cachedValue = "";
        // Only locus ids 2 to 5 seed the cache key with a per-id value; other ids start with an
        // empty string and are failed at the end with 410021.
        if (locusId == 2 || locusId == 3 || locusId == 4 || locusId == 5) {
            cachedValue = kotlin.collections.unsigned.a_2.l(locusId, NPStringFog.decode(""));
        }
        try {
            // The record lookup produces a preferences key; if it is empty, or storeRecord throws,
            // the seeded value stays as cachedValue, and a failed preferences read resets it to
            // empty.
            String lookupKey = CryptoUtils.storeRecord(context, cachedValue, 0, cacheKey);
            if (CryptoUtils.isNonEmpty(lookupKey)) {
                try {
                    cachedValue = context.getSharedPreferences(NPStringFog.decode(""), 0).getString(lookupKey, "");
                } catch (Exception e) {
                    e.getMessage();
                    cachedValue = "";
                }
            }
        } catch (Exception ignored) {
        }
        // A cached value counts only if it is non-null, not blank and not equal to the decoded
        // placeholder.
        boolean hasCachedValue = false;
        if (cachedValue != null && cachedValue.length() != 0 && cachedValue.trim().length() != 0
                && !NPStringFog.decode("").equals(cachedValue)
                && !cachedValue.equals("")) {
            hasCachedValue = true;
        }
        String cachedStatusKey = NPStringFog.decode("");
        String cachedCodeKey = NPStringFog.decode("");
        if (hasCachedValue) {
            try {
                JSONObject cachedPayload = new JSONObject(cachedValue);
                // A missing or non-integer code throws, which the outer catch turns into a flags
                // reset and a normal network request.
                int cachedCode = cachedPayload.getInt(cachedCodeKey);
                try {
                    cachedPayload.getInt(NPStringFog.decode(""));
                } catch (Exception ignored) {
                }
                // The cache is used only when transport 2 is supported; otherwise the code falls
                // through to a fresh request even with a valid cache.
                if (NetStatus.isSupportedTransport(2)) {
                    long cacheExpiresAtMillis = cachedPayload.getJSONObject(cachedStatusKey).getLong(NPStringFog.decode(""));
                    // A still-valid cached result is delivered without a new request
                    if (cachedCode == 100 && cacheExpiresAtMillis > System.currentTimeMillis() + 5000) {
                        CryptoUtils.flags = 0;
                        responseListener.onResult(cachedValue);
                        return;
                    }
                }
            } catch (Exception ex) {
                // Malformed cached JSON is not an error for the caller; the request simply
                // proceeds as if nothing were cached.
                CryptoUtils.flags = 0;
            }
        }
        SdkCore sdkCore2 = SdkCore.getInstance();
        Context context2 = CryptoUtils.getAppContext();
        sdkCore2.getClass();
        SdkCore.getInstance().getClass();
        // The running total is incremented and saved before the window check, while cache hits
        // return earlier and are never counted.
        long requestCount = CryptoUtils.getLong(context2, NPStringFog.decode("")) + 1;
        CryptoUtils.putLong(context2, NPStringFog.decode(""), requestCount);
        Long windowStart = CryptoUtils.getLong(context2, NPStringFog.decode(""));
        long now = System.currentTimeMillis();
        // Requests are counted per ten-minute window
        if (now - windowStart > 600000) {
            // For example, a window start 700000 ms ago exceeds 600000, so the start becomes now
            // and the stored count is reset to zero without a limit check.
            CryptoUtils.putLong(context2, NPStringFog.decode(""), now);
            CryptoUtils.putLong(context2, NPStringFog.decode(""), 0L);
        } else {
            Long windowCount = CryptoUtils.getLong(context2, NPStringFog.decode(""));
            // The limit is 500 when the package name equals a decoded name, and 50 otherwise;
            // reaching it inside the window fails with 410025.
            boolean isHostBundle = context2.getPackageName().equals(new String(CryptoUtils.decodeBytes(NPStringFog.decode(""))));
            long countedWindows = windowCount;
            if (isHostBundle) {
                if (countedWindows >= 500) {
                    CryptoUtils.notifyFailure(locusId, responseListener, 410025, NPStringFog.decode(""));
                    return;
                }
            } else if (countedWindows >= 50) {
                CryptoUtils.notifyFailure(locusId, responseListener, 410025, NPStringFog.decode(""));
                return;
            }
        }
        if (locusId == 2 || locusId == 3 || locusId == 4 || locusId == 5) {
            // Sets bit 4 in the shared flags, which the cache-hit and bad-cache paths instead
            // reset to zero.
            CryptoUtils.flags |= 4;
            SdkCore sdkCore3 = SdkCore.getInstance();
            // The holder carries this instance, the locus id, the timeout and the listener, and
            // receives the outcome from the JsonReporter or from the synthetic response below.
            TaggedHolder taggedHolder = new TaggedHolder(this, locusId, lengthSeconds, responseListener);
            sdkCore3.getClass();
            // Needs a context, an SDK id and a session id, all set by a successful init; the
            // message lists each missing item.
            if (SdkCore.getContext() == null || TextUtils.isEmpty(NetStatus.label) || TextUtils.isEmpty(NetConfig.getSessionId())) {
                String messageText = StringFormatter.encode(errDomain, cn.jiguang.a.b_2.h((SdkCore.getContext() != null ? "" : NPStringFog.decode(""))
                        .concat(TextUtils.isEmpty(NetStatus.label) ? NPStringFog.decode("") : ""))
                        .append(TextUtils.isEmpty(NetConfig.getSessionId()) ? NPStringFog.decode("") : "").toString());
                String tagLine = new StringBuilder(NPStringFog.decode(""))
                        .append(locusId)
                        .append(NPStringFog.decode(""))
                        .append(messageText)
                        .toString();
                Log.e(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(tagLine).toString());
                try {
                    // A missing prerequisite is reported as a JSON response with code 1 through
                    // the holder, not through notifyFailure, so the caller sees the same shape as
                    // a server answer.
                    JSONObject emptyResponse = new JSONObject();
                    emptyResponse.put(cachedCodeKey, 1);
                    emptyResponse.put(NPStringFog.decode(""), messageText);
                    emptyResponse.put(cachedStatusKey, "");
                    emptyResponse.put(NPStringFog.decode(""), SdkCore.createSessionId());
                    taggedHolder.handleResponse(emptyResponse.toString());
                } catch (Exception ignored) {
                }
                return;
            }
            CryptoUtils.bufferD.setLength(0);
            CryptoUtils.bufferD.append(NPStringFog.decode(""));
            CryptoUtils.bufferC.setLength(0);
            CryptoUtils.bufferC.append(NPStringFog.decode(""));
            CryptoUtils.bufferE.setLength(0);
            CryptoUtils.bufferE.append(NPStringFog.decode(""));
            CryptoUtils.bufferF.setLength(0);
            CryptoUtils.bufferF.append(NPStringFog.decode(""));
            CryptoUtils.counterA = 0;
            CryptoUtils.counterB = 0;
            // Stores the caller's value as the shared timeout before the client is built.
            NetConfig.timeoutMillis = lengthSeconds;
            AttestationClient client = new AttestationClient();
            Context sdkContext = SdkCore.getContext();
            Thread.currentThread().getId();
            Thread.currentThread().getName();
            JsonReporter jsonReporter = new JsonReporter();
            // The client reports through the JsonReporter, and the reporter forwards to the
            // holder, so results reach the listener through this chain.
            client.handler = jsonReporter;
            jsonReporter.callback = taggedHolder;
            TimeoutConfig timeoutConfig = TimeoutConfig.getInstance();
            timeoutConfig.getClass();
            // Stage timeouts derive from a third of the overall timeout, with fixed minimums
            int shortTimeout = 500;
            int mediumTimeout = 1000;
            int longTimeout = 1500;
            int maxTimeout = 1800;
            // For example, 6000 gives a third of 2000.0, a half-third of 1000, so the short and
            // medium timeouts are 1000 and the long and max are 2000; values of zero or less keep
            // 500, 1000, 1500 and 1800.
            if (lengthSeconds > 0) {
                // The division is integer division before widening, so 7000 gives 2333.0, not
                // 2333.33.
                double third = lengthSeconds / 3;
                int halfThird = (int) (0.5d * third);
                shortTimeout = Math.max(500, halfThird);
                mediumTimeout = Math.max(1000, halfThird);
                int fullThird = (int) (third * 1.0d);
                longTimeout = Math.max(1500, fullThird);
                maxTimeout = Math.max(1800, fullThird);
            }
            timeoutConfig.shortTimeout = shortTimeout;
            timeoutConfig.mediumTimeout = mediumTimeout;
            timeoutConfig.longTimeout = longTimeout;
            timeoutConfig.maxTimeout = maxTimeout;
            try {
                // The delayed task is scheduled first so it fires after the given delay even while
                // verify is still running; an exception from either call is swallowed and nothing
                // is sent to the listener.
                client.scheduler.schedule(new DelayedTask(client, locusId), lengthSeconds, TimeUnit.MILLISECONDS);
                client.verify(sdkContext, locusId);
            } catch (Exception ignored) {
            }
        } else {
            // Locus ids outside 2 to 5 still pass the cache and rate checks and count toward the
            // window, then fail here with 410021.
            CryptoUtils.notifyFailure(locusId, responseListener, 410021, NPStringFog.decode(""));
        }
    }

    /**
     * Does nothing, like the other ByteSink methods.
     */
    @Override
    public void flush() {
    }
}
