/*
 * Fetches, decrypts and holds a remote reporting configuration on top of ValueCache, which
 * supplies the urls list and the cached value these methods read. init sets the two endpoints.
 * buildParams assembles a JSON body from session and ConfigStore values, and buildRequest encrypts
 * that body into an HttpRequest2 with headers. Replies are handed to parse, which decrypts them in
 * decodeResponse and, on a success code, rebuilds policies, string pairs, request id, version,
 * secret and level in parseResponse. The request id and version kept from one reply are sent back
 * in the next request, and getItem, getSecret and getLevel read the cached ConfigResult.
 */
package cn.jiguang.commons.report;

import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.log.Logger3;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigManager2 extends ValueCache {
    /**
     * Both constants are decoded once at class load and are the only entries init puts into urls,
     * primary first.
     */
    private static final String primaryKey = ByteDecoder.decode(new byte[]{});
    private static final String secondaryKey = ByteDecoder.decode(new byte[]{});
    /**
     * Policies from the latest parse, keyed by each policy's count value, so a later item with the
     * same count replaces an earlier one; cleared at the start of every parse.
     */
    private final ConcurrentHashMap<Integer, Policy> entries;
    /**
     * Starts at 1 and changes only when a response carries a usable version block; getLevel falls
     * back to it when no result is cached.
     */
    private int level;
    /**
     * Two-element string arrays from the latest parse, cleared together with entries.
     */
    private final List<String[]> pairs;
    private String storedSecret;
    /**
     * These values come from the previous response and are echoed back by buildParams and carried
     * into loadLocal's placeholder result; both start as empty strings.
     */
    private final AtomicReference<String> requestId = new AtomicReference<>("");
    private final AtomicReference<String> appVersion = new AtomicReference<>("");

    private ConfigManager2() {
        // The base class receives 86400000 ms, which is one day.
        super(NPStringFog.decode(""), PathConstants.path2, 86400000L, NPStringFog.decode(""));
        this.entries = new ConcurrentHashMap<>();
        this.pairs = new ArrayList<>();
        this.storedSecret = "";
        this.level = 1;
        String message = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, message);
        Logger2.debug(tag, new StringBuilder(NPStringFog.decode(""))
                .append(this.urls.size()).append(NPStringFog.decode("")).toString());
    }

    /**
     * The byte argument is ignored; the call simply runs the private constructor.
     */
    public ConfigManager2(byte unused) {
        this();
    }

    /**
     * Times sent in seconds are multiplied by 1000 into milliseconds, so a value of 30 becomes
     * 30000, and a missing key reads as 0. If any step throws, the error is logged and the partly
     * filled policy is still returned.
     */
    private static Policy parseItem(JSONObject obj) {
        Policy policy = new Policy();
        try {
            policy.setCount(obj.optInt(NPStringFog.decode("")));
            policy.setStartTime(obj.optInt(NPStringFog.decode("")) * 1000);
            policy.setTotalBytes((long) (obj.optInt(NPStringFog.decode("")) * 1000));
            policy.setDuration(obj.optInt(NPStringFog.decode("")) * 1000);
            policy.setEndTime(obj.optInt(NPStringFog.decode("")) * 1000);
            policy.setLastTime(obj.optInt(NPStringFog.decode("")) * 1000);
            // Defaults to 1 when the key is absent, unlike the other fields, which default to 0.
            policy.setSuccessCount(obj.optInt(NPStringFog.decode(""), 1));
            int minutes = obj.optInt(NPStringFog.decode(""));
            // Minutes become milliseconds only for positive values: 5 becomes 300000, while 0 or a
            // negative value such as -1 is kept unchanged.
            policy.setFailCount(minutes > 0 ? minutes * 60000 : minutes);
            // Scaled from minutes unconditionally, so a negative value stays negative after
            // multiplying by 60000.
            policy.setLastUpdate((long) (obj.optInt(NPStringFog.decode("")) * 60000));
            policy.setRetryCount(obj.optInt(NPStringFog.decode("")));
        } catch (Throwable e) {
            String str = new StringBuilder(NPStringFog.decode("")).append(e).toString();
            Logger2.debug(NPStringFog.decode(""), str);
        }
        return policy;
    }

    /**
     * Looks up the currently cached result rather than entries, so nothing is found until a value
     * has been stored. Returns null for a non-positive id, for no cached result, or for an id with
     * no policy; the first and last cases are logged.
     */
    public final Policy getItem(int eventId) {
        ConfigResult cache;
        String tag = NPStringFog.decode("");
        if (eventId <= 0) {
            Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(eventId).toString());
            return null;
        } else if ((cache = (ConfigResult) this.value.get()) == null) {
            return null;
        } else {
            Policy policy = (Policy) cache.getPolicies().get(Integer.valueOf(eventId));
            if (policy == null) {
                Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(eventId).toString());
                return null;
            }
            return policy;
        }
    }

    /**
     * Rebuilds the shared state from the decrypted body and returns a new result. A nonzero status
     * skips the pair and policy lists but still applies the options block and returns a result
     * with empty collections. Any exception returns null, and in that case the collections have
     * already been cleared.
     */
    private ConfigResult parseResponse(JSONObject response) {
        String separator = NPStringFog.decode("");
        String versionKey = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        try {
            this.entries.clear();
            this.pairs.clear();
            int ret = response.optInt(NPStringFog.decode(""));
            // The request id is stored whatever the status, so the next request body carries it.
            this.requestId.set(response.optString(NPStringFog.decode("")));
            if (ret != 0) {
                Logger2.warnMessage(tag, new StringBuilder(NPStringFog.decode("")).append(ret).toString());
            } else {
                JSONArray pairArray = response.optJSONArray(NPStringFog.decode(""));
                String sizeSuffix = NPStringFog.decode("");
                if (pairArray != null) {
                    Logger2.debug(tag, new StringBuilder(NPStringFog.decode(""))
                            .append(pairArray.length()).append(sizeSuffix).toString());
                    for (int i2 = 0; i2 < pairArray.length(); i2++) {
                        String item = pairArray.optString(i2);
                        if (!TextUtils.isEmpty(item)) {
                            // String.split treats the separator as a regular expression. An item
                            // that splits into three parts keeps only the first two, and items
                            // with fewer than two parts are dropped.
                            String[] parts = item.split(separator);
                            if (parts.length >= 2) {
                                String[] pair = {parts[0], parts[1]};
                                this.pairs.add(pair);
                                Logger2.debug(tag, new StringBuilder(NPStringFog.decode(""))
                                        .append(pair[0]).append(separator).append(pair[1]).toString());
                            }
                        }
                    }
                }
                JSONArray policyArray = response.optJSONArray(NPStringFog.decode(""));
                if (policyArray != null) {
                    Logger2.debug(tag, new StringBuilder(NPStringFog.decode(""))
                            .append(policyArray.length()).append(sizeSuffix).toString());
                    for (int i3 = 0; i3 < policyArray.length(); i3++) {
                        JSONObject obj = policyArray.optJSONObject(i3);
                        if (obj != null) {
                            Policy policy = parseItem(obj);
                            this.entries.put(Integer.valueOf(policy.getCount()), policy);
                        }
                    }
                }
            }
            JSONObject options = response.optJSONObject(NPStringFog.decode(""));
            String str;
            if (options == null) {
                str = NPStringFog.decode("");
                Logger2.debug(tag, str);
            } else {
                JSONObject modeConfig = options.optJSONObject(NPStringFog.decode(""));
                if (modeConfig != null) {
                    // Written to a static field shared across the process; a missing key falls
                    // back to AppInfoManager.MODE_SECONDARY.
                    AppInfoManager.mode = modeConfig.optInt(NPStringFog.decode(""), AppInfoManager.MODE_SECONDARY);
                    Logger2.debug(tag, new StringBuilder(NPStringFog.decode(""))
                            .append(AppInfoManager.mode).toString());
                }
                JSONObject versionInfo = options.optJSONObject(NPStringFog.decode(""));
                // The version block is applied only when it carries a non-empty version string;
                // otherwise appVersion, level and storedSecret keep their earlier values.
                if (versionInfo != null && !TextUtils.isEmpty(versionInfo.optString(versionKey))) {
                    String oldV = PrefsStore.getInstance().getString(versionKey, "");
                    String newV = versionInfo.optString(versionKey);
                    this.appVersion.set(newV);
                    this.level = versionInfo.optInt(NPStringFog.decode(""), 1);
                    // Compares against the version saved in preferences by an earlier response.
                    boolean sameVersion = TextUtils.equals(oldV, newV);
                    String secret = versionInfo.optString(NPStringFog.decode(""));
                    // Same version: a secret already stored on disk wins over the one in the
                    // response. The response's secret is written only when nothing is stored, and
                    // if both are empty the secret becomes an empty string.
                    if (sameVersion) {
                        String secretPath = PathConstants.path12;
                        String storedValue = FileStore.readStoredString(secretPath);
                        if (TextUtils.isEmpty(storedValue) && TextUtils.isEmpty(secret)) {
                            this.storedSecret = "";
                        } else if (!TextUtils.isEmpty(storedValue)) {
                            this.storedSecret = storedValue;
                        } else {
                            this.storedSecret = secret;
                            FileStore.writeStoredFile(secretPath, secret);
                            Logger2.warnMessage(tag, NPStringFog.decode(""));
                        }
                    } else {
                        // New version: the response's secret replaces the stored file even when it
                        // is empty. The version is then saved, so the next reply with the same
                        // version takes the branch above.
                        this.storedSecret = secret;
                        FileStore.writeStoredFile(PathConstants.path12, secret);
                        PrefsStore.getInstance().putString2(versionKey, newV);
                        str = NPStringFog.decode("");
                        Logger2.debug(tag, str);
                    }
                }
            }
            Logger2.debug(tag, NPStringFog.decode(""));
            return new ConfigResult(this.entries, this.pairs, this.requestId.get(), this.appVersion.get(), this.storedSecret, this.level);
        } catch (Throwable e) {
            Logger3.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    /**
     * Decrypts the Base64 payload with the shared Crypto key and IV, decodes it as text and parses
     * the JSON. Only code 2000 with an object body reaches parseResponse. An empty input, a
     * missing body, code 4009, any other code, or any decryption or parse exception yields null
     * after logging.
     */
    private ConfigResult decodeResponse(String data) {
        boolean empty = TextUtils.isEmpty(data);
        String tag = NPStringFog.decode("");
        if (empty) {
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            return null;
        }
        try {
            String result = new String(CipherUtil.decryptFromBase64(data, Crypto.key, Crypto.iv), NPStringFog.decode(""));
            JSONObject response = new JSONObject(result);
            int errorCode = response.optInt(NPStringFog.decode(""));
            String errorMsg = response.optString(NPStringFog.decode(""));
            String message;
            if (errorCode == 2000) {
                JSONObject body = response.optJSONObject(NPStringFog.decode(""));
                if (body != null) {
                    return parseResponse(body);
                }
                message = NPStringFog.decode("");
            } else {
                String separator = NPStringFog.decode("");
                // Code 4009 gets its own log prefix; both messages append the code and the server
                // message.
                message = 4009 == errorCode
                        ? new StringBuilder(NPStringFog.decode(""))
                        .append(errorCode).append(separator).append(errorMsg).toString()
                        : new StringBuilder(NPStringFog.decode(""))
                        .append(errorCode).append(separator).append(errorMsg).toString();
            }
            Logger2.warnMessage(tag, message);
            return null;
        } catch (Throwable e) {
            Logger3.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    @Override
    public final void init() {
        // Clearing first means repeated calls leave exactly the two endpoints.
        this.urls.clear();
        this.urls.add(primaryKey);
        this.urls.add(secondaryKey);
    }

    /**
     * Returns null when there is no push id yet, and also on any exception. The request id and
     * version echoed here come from the previous parse and are empty on the first fetch.
     */
    @Override
    public final JSONObject buildParams() {
        String tag = NPStringFog.decode("");
        try {
            SessionConfig.getInstance();
            String pushId = SessionConfig.getPushId();
            if (TextUtils.isEmpty(pushId)) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return null;
            }
            JSONObject req = new JSONObject();
            req.put(NPStringFog.decode(""), pushId);
            req.put(NPStringFog.decode(""), NPStringFog.decode(""));
            req.put(NPStringFog.decode(""), NPStringFog.decode(""));
            req.put(NPStringFog.decode(""), this.requestId.get());
            req.put(NPStringFog.decode(""), "");
            req.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1011, true));
            req.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1019, true));
            req.put(NPStringFog.decode(""), ConfigStore.getInstance().getString(1013, true));
            req.put(NPStringFog.decode(""), Integer.toString(Build.VERSION.SDK_INT));
            String property = ConfigStore.getInstance().getString(1014, true);
            // This field is included only when it is non-empty.
            if (!TextUtils.isEmpty(property)) {
                req.put(NPStringFog.decode(""), property);
            }
            String sessionKey = NPStringFog.decode("");
            SessionConfig.getInstance();
            req.put(sessionKey, SessionConfig.getSessionId());
            req.put(NPStringFog.decode(""), SessionConfig.getInstance().getChannelName());
            req.put(NPStringFog.decode(""), this.appVersion.get());
            Logger2.debug(tag, new StringBuilder(NPStringFog.decode("")).append(req.toString()).toString());
            return req;
        } catch (Throwable e) {
            Logger3.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    @Override
    public final HttpRequest2 buildRequest(String url, JSONObject body) {
        String tag = NPStringFog.decode("");
        if (body == null) {
            return null;
        }
        try {
            SessionConfig session = SessionConfig.getInstance();
            String pushId1 = SessionConfig.getPushId();
            long firstTime = session.getFirstTimestamp();
            String pushId2 = body.optString(NPStringFog.decode(""), "");
            if (!TextUtils.isEmpty(pushId1) && pushId1.equals(pushId2)) {
                HttpRequest2 request = new HttpRequest2(url);
                request.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                request.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                request.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                // The first-timestamp header is sent only when the timestamp is positive,
                // Base64-encoded through SessionConfig.
                if (firstTime > 0) {
                    request.putHeader(NPStringFog.decode(""), SessionConfig.encodeBase64(firstTime));
                }
                request.putHeader(NPStringFog.decode(""), pushId1);
                // getBytes() uses the platform default charset before encryption.
                String enBody = CipherUtil.encryptToBase64(body.toString().getBytes(), Crypto.key, Crypto.iv);
                Logger2.debug(tag, new StringBuilder(NPStringFog.decode("")).append(enBody)
                        .append(NPStringFog.decode("")).append(body).toString());
                request.setBody(enBody);
                // Connect and read timeouts are 15 seconds each.
                request.setConnectTimeout(15000);
                request.setReadTimeout(15000);
                return request;
            }
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            return null;
        } catch (Throwable e) {
            Logger3.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    @Override
    public final boolean isValid(Object o) {
        ConfigResult value = (ConfigResult) o;
        return (value == null || value.getPolicies() == null) ? false : true;
    }

    @Override
    public final Object loadLocal() {
        // Placeholder with empty collections, an empty secret and level 1, carrying the current
        // request id and version; the stored secret file is not read here.
        return new ConfigResult(new ConcurrentHashMap<>(), new ArrayList<>(), this.requestId.get(), this.appVersion.get(), "", 1);
    }

    @Override
    public final Object parse(String responseBody) {
        // A null from decodeResponse signals any failure to the caller.
        return decodeResponse(responseBody);
    }

    public final String getSecret() {
        ConfigResult value = (ConfigResult) this.value.get();
        // Before any result is cached, this falls back to the field set by parseResponse, which
        // starts empty.
        return value != null ? value.getSecret() : this.storedSecret;
    }

    /**
     * No request is made here; the method only returns the shared instance from
     * ConfigManagerHolder.
     */
    public static ConfigManager2 fetchFromUrls() {
        return ConfigManagerHolder.getInstance();
    }

    public final int getLevel() {
        ConfigResult value = (ConfigResult) this.value.get();
        // Same fallback pattern as getSecret; the field defaults to 1.
        return value != null ? value.getLevel() : this.level;
    }
}
