/*
 * Fetches and caches a remote file for each numeric type. A caller asks for an update, which is
 * gated by a per-type last-request time and interval kept in shared preferences. A JSON request is
 * then built from the type's current version and the app's details, optionally AES-encrypted, and
 * posted to a given URL or to a host list. The reply's version record carries an action code that
 * decides whether to resolve a local file, delete the cache, or download a new file and check its
 * MD5. A concurrent map keeps at most one request per type in flight, and each stage sends a
 * status code through the action reporter.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import cn.jiguang.codec.StringCodec;
import cn.jiguang.common.StringHelper;
import cn.jiguang.logger.Logger2;
import cn.jiguang.r.StatusCode;
import cn.jiguang.r.VersionInfo;
import cn.jiguang.report.ActionReporter;
import cn.jiguang.report.RequestKeys;
import cn.jiguang.report.UpdateCallbacks;
import cn.jiguang.util2.AesUtils;
import cn.jiguang.util2.AppInfoUtils;
import cn.jiguang.util2.DateFormats;
import cn.jiguang.util2.FileUtils;
import cn.jiguang.util2.HttpUtils2;
import cn.jiguang.util2.JCoreReflector;
import cn.jiguang.util2.ServiceInfo2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance comes from SingletonHolder. The host lists are static and shared by all
 * callers, while the encryption flag, key and IV belong to the instance.
 */
public class RemoteFileCache {
    /**
     * Timeout in milliseconds (10 s), used both for the POST requests and for the file download.
     */
    private static final int DOWNLOAD_TIMEOUT = 10000;

    /**
     * Default expiry interval when no per-type interval is stored: 24*60*60*1000 = 86,400,000 ms,
     * one day.
     */
    private final static long BASE_EXPIRE_TIME = 24 * 60 * 60 * 1000;

    private static final String plainHostPrimary = StringCodec.decode(new byte[]{});

    private static final String plainHostBackup = StringCodec.decode(new byte[]{});

    private static final String encryptedHostPrimary = StringCodec.decode(new byte[]{});

    private static final String encryptedHostBackup = StringCodec.decode(new byte[]{});

    private static final String fallbackHostPrimary = StringCodec.decode(new byte[]{});

    private static final String fallbackHostBackup = StringCodec.decode(new byte[]{});

    /**
     * When true, request bodies are AES-encrypted and Base64-encoded, and non-empty responses are
     * decrypted. The host list is then picked from the encrypted or fallback lists instead of the
     * plain one.
     */
    private boolean encryptEnabled = true;

    /**
     * Filled by the static initializer with a primary host followed by a backup. reorderHosts may
     * swap the first two entries in place, so a swap lasts across requests.
     */
    private static LinkedList<String> plainHosts = new LinkedList<>();

    private static LinkedList<String> encryptedHosts = new LinkedList<>();

    private static LinkedList<String> fallbackHosts = new LinkedList<>();

    /**
     * The same key and IV pair is passed to AesUtils for encrypting requests and for decrypting
     * responses.
     */
    private String aesKey = new String(new byte[]{});

    private String aesIv = new String(new byte[]{});

    // Types whose request is currently running, to avoid parallel requests for the same type
    private static final ConcurrentHashMap<Integer, Boolean> loadingTasks = new ConcurrentHashMap<>();

    /**
     * The holder's field is created when the holder class is first initialized, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public static final class SingletonHolder {
        private static final RemoteFileCache instance = new RemoteFileCache();

        public static RemoteFileCache getInstance() {
            return instance;
        }
    }

    static {
        // Clearing first means each list holds exactly the two entries added below.
        plainHosts.clear();
        encryptedHosts.clear();
        fallbackHosts.clear();

        plainHosts.add(plainHostPrimary);
        plainHosts.add(plainHostBackup);

        encryptedHosts.add(encryptedHostPrimary);
        encryptedHosts.add(encryptedHostBackup);

        fallbackHosts.add(fallbackHostPrimary);
        fallbackHosts.add(fallbackHostBackup);
    }

    private RemoteFileCache() {

    }

    public static RemoteFileCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * When no cache file exists, falls back to the bundled string at index 4 for the type, parsed
     * as an int. Example: "12" gives 12, and a missing or non-numeric value gives -1. Otherwise
     * the loaded record's version is returned.
     */
    public int getVersion(Context context, int type) {
        VersionInfo versionInfo = CacheStore.loadCacheInfo(context, type);
        if (CacheStore.getCacheFile(context, type) == null) {
            String packageVersion = CacheStore.getBundleString(type, 4);
            try {
                return Integer.parseInt(packageVersion);
            } catch (Throwable parseError) {
                return -1;
            }
        } else {
            return versionInfo.version;
        }
    }

    /**
     * Runs one update round. An optional interceptor may stop it, then the file is requested and
     * the listener gets the result, which may be null. The request time is saved unless the
     * listener rejects the result.
     */
    private void loadAndNotify(Context context, final int type, final String apiUrl, final UpdateCallbacks.ResultListener resultListener,
                              final UpdateCallbacks.RequestInterceptor requestInterceptor, final boolean forceUpdate) {
        String intervalKey = NPStringFog.decode("");
        String lastTimeKey = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        try {
            if (requestInterceptor != null) {
                long now = System.currentTimeMillis();
                SharedPreferences preferences = context.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE);
                // The interceptor gets the stored last time (0 if none) and the interval (one day
                // by default) for this type. Returning true ends the round without saving a time.
                boolean shouldSkip = requestInterceptor.intercept(context, forceUpdate, now,
                        preferences.getLong(lastTimeKey + type, 0L),
                        preferences.getLong(intervalKey + type, BASE_EXPIRE_TIME),
                        type, new Runnable() {
                            @Override
                            public void run() {
                                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                                // This retry re-enters the method with forceUpdate off, keeping
                                // the same listener and interceptor.
                                loadAndNotify(context, type, apiUrl, resultListener, requestInterceptor, false);
                            }
                        });
                if (shouldSkip) {
                    return;
                }
            }
            File file = requestFile(context, type, apiUrl);
            if (file == null) {
                Logger2.debug(tag, NPStringFog.decode(""));
            }
            // A listener returning false leaves the last request time untouched, so isExpired
            // stays true and the next update requests again.
            if (resultListener != null && !resultListener.onResult(file)) {
                return;
            }
            // With no listener, the time is saved even after a null result, so a failed request
            // still starts a new interval.
            saveLastRequestTime(context, type, System.currentTimeMillis());
        } catch (Throwable throwable) {
            Logger2.warn(tag, NPStringFog.decode("")
                    + throwable.getMessage());
        }
    }

    /**
     * Builds and sends the request for one type and turns the reply into a local file. Returns
     * null on any failure, on an early abort, or when another request for the type is running.
     */
    private File requestFile(Context context, final int type, String apiUrl) {
        String finishSuffix = NPStringFog.decode("");
        String failurePrefix = NPStringFog.decode("");
        String parseErrorPrefix = NPStringFog.decode("");
        String decryptedPrefix = NPStringFog.decode("");
        String responsePrefix = NPStringFog.decode("");
        String encryptedPrefix = NPStringFog.decode("");
        String bodyPrefix = NPStringFog.decode("");
        String urlPrefix = NPStringFog.decode("");
        String startPrefix = NPStringFog.decode("");
        // putIfAbsent returns null only to the first caller. A concurrent call for the same type
        // gets TRUE back and leaves at once.
        Object running = loadingTasks.putIfAbsent(type, Boolean.TRUE);
        String taskPrefix = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        // Returning before the try means the finally block below cannot remove the claim held by
        // the other running call.
        if (running != null) {
            Logger2.debug(tag, taskPrefix
                    + type + NPStringFog.decode(""));
            return null;
        }

        int currentVersion = -1;
        try {
            Logger2.debug(tag, startPrefix + type
                    + NPStringFog.decode("") + apiUrl);
            currentVersion = getVersion(context, type);
            // secureFlag decides which version value and which extra value go into the request
            // item.
            boolean secureFlag = isValidResponse(apiUrl);
            JSONObject requestJson = new JSONObject();
            requestJson.put(RequestKeys.KEY_TYPE, type);

            if (secureFlag) {
                // In secure mode, KEY_VERSION carries the normalized version string from getHost.
                // An empty string aborts the request.
                String resolvedHost = getHost(context, type);
                if (TextUtils.isEmpty(resolvedHost)) {
                    Logger2.warn(tag, NPStringFog.decode(""));
                    return null;
                }
                requestJson.put(RequestKeys.KEY_VERSION, resolvedHost);
            } else {
                // In the other mode, the numeric current version is sent, and it is -1 when
                // nothing is cached or bundled.
                requestJson.put(RequestKeys.KEY_VERSION, currentVersion);
            }

            // The bundled index-4 string is also sent as the extra value. In secure mode it is
            // normalized and left out when empty; otherwise it must parse as an int, or the
            // request aborts.
            String extensionInfo = CacheStore.getBundleString(type, 4);
            if (secureFlag) {
                String cleanedInfo = normalizeHost(extensionInfo);
                if (!TextUtils.isEmpty(cleanedInfo)) {
                    requestJson.put(RequestKeys.KEY_EXTRA, cleanedInfo);
                }
            } else {
                if (TextUtils.isEmpty(extensionInfo)) {
                    Logger2.debug(tag, NPStringFog.decode(""));
                    return null;
                }
                try {
                    requestJson.put(RequestKeys.KEY_EXTRA, Integer.parseInt(extensionInfo));
                } catch (Throwable parseError) {
                    Logger2.warn(tag, parseErrorPrefix
                            + parseError.getMessage());
                    return null;
                }
            }

            // The CODE_2001 report with 0 marks the start of the request. Later reports use 1
            // after a handled reply and 2 with a message on failure.
            ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 0, null);

            JSONArray requestArray = new JSONArray();
            requestArray.put(requestJson);

            // A non-positive cached id aborts before anything is sent.
            long appId = JCoreReflector.getCachedId(context);
            if (appId <= 0) {
                Logger2.debug(tag, NPStringFog.decode(""));
                return null;
            }

            JSONObject postJson = new JSONObject();

            String appKey = AppInfoUtils.getAppKey(context);
            String channel = AppInfoUtils.getChannel(context);
            PackageInfo packageInfo = JCoreReflector.getPackageInfo(context, 0);
            // The ternaries keep a null value out of put, since org.json's put with a null value
            // removes the key instead of storing it.
            String appVersion = packageInfo != null ? packageInfo.versionName : "";
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String appName = applicationInfo != null ? context.getPackageManager().getApplicationLabel(applicationInfo).toString() : "";
            JSONObject serviceInfo = ServiceInfo2.getJsonInfo(context);

            postJson.put(RequestKeys.KEY_ITEMS, requestArray);
            postJson.put(RequestKeys.KEY_TIME, System.currentTimeMillis());
            // Every app field falls back to an empty string, so the body always has the same set
            // of keys.
            postJson.put(RequestKeys.KEY_APP_KEY, appKey != null ? appKey : "");
            postJson.put(RequestKeys.KEY_ID, appId);
            postJson.put(RequestKeys.KEY_CHANNEL, channel != null ? channel : "");
            postJson.put(RequestKeys.KEY_APP_VERSION, appVersion != null ? appVersion : "");
            postJson.put(RequestKeys.KEY_APP_NAME, appName);
            postJson.put(RequestKeys.KEY_PACKAGE, context.getPackageName());
            postJson.put(RequestKeys.KEY_SERVICE_INFO, serviceInfo != null ? serviceInfo : "");

            Logger2.debug(tag, urlPrefix + apiUrl);
            String rawJson = postJson.toString();
            Logger2.debug(tag, bodyPrefix + rawJson);

            String requestBody;
            // An empty encryption result aborts the request without a failure report.
            if (encryptEnabled) {
                requestBody = AesUtils.encryptBase64(postJson.toString().getBytes(), aesKey, aesIv);
                Logger2.debug(tag, encryptedPrefix + requestBody);
                if (TextUtils.isEmpty(requestBody)) {
                    return null;
                }
            } else {
                requestBody = rawJson;
            }

            // Returns the first non-empty reply from the URL or host list. The reply is logged
            // before it is decrypted.
            String responseData = requestFromHosts(context, apiUrl, requestBody, secureFlag);
            Logger2.debug(tag, responsePrefix + responseData);
            // Only a non-empty reply is decrypted. An empty one falls through to the failure
            // report below.
            if (encryptEnabled && !TextUtils.isEmpty(responseData)) {
                responseData = new String(AesUtils.decryptBytes(responseData, aesKey, aesIv));
                Logger2.debug(tag, decryptedPrefix.concat(responseData));
            }
            if (!TextUtils.isEmpty(responseData)) {
                return parseResponse(context, type, currentVersion, responseData);
            }
            ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 2, NPStringFog.decode(""));
            return null;
        } catch (Throwable throwable) {
            Logger2.warnLocal(tag, failurePrefix
                    + throwable.getMessage());
            ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 2,
                    throwable.getMessage());
        } finally {
            // Releasing the claim here runs on every path after the claim was taken, so a later
            // call for the type can start.
            loadingTasks.remove(type);
            Logger2.debug(tag, taskPrefix + type
                    + finishSuffix);
        }
        return null;
    }

    /**
     * Expects a JSON object with an int status. When the status is 0, it also expects an array
     * whose first element is the version record, and the record's action code chooses what happens
     * to the cached file.
     */
    private File parseResponse(Context context, int type, int currentVersion, String response) {
        String errorText = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        String statusPrefix = NPStringFog.decode("");
        File localFile = null;
        JSONObject versionData = null;
        try {
            JSONObject dataset = new JSONObject(response);
            int status = dataset.getInt(NPStringFog.decode(""));
            // A non-zero status logs the status and the error text, reports that text as a
            // failure, and returns null.
            if (status != 0) {
                Logger2.warnLocal(tag, statusPrefix
                        + status);
                Logger2.warnLocal(tag, statusPrefix
                        + dataset.getString(errorText));
                ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 2,
                        dataset.getString(errorText));
                return null;
            }
            JSONArray entries = dataset.getJSONArray(NPStringFog.decode(""));
            // optJSONObject returns null both for an empty array and for a first element that is
            // not an object. Either case is reported as a failure.
            versionData = entries.optJSONObject(0);
            if (versionData == null) {
                ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 2,
                        NPStringFog.decode(""));
            }
        } catch (Throwable exception) {
            Logger2.warnLocal(tag, NPStringFog.decode("")
                    + exception);
            ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 2,
                    exception.getMessage());
        }
        // This also catches a record left null by a parse exception in the try above.
        if (versionData == null) {
            Logger2.warnLocal(tag, NPStringFog.decode(""));
            return null;
        }
        // fromJson may yield null, which is handled by the else branch at the end.
        VersionInfo versionInfo = VersionInfo.fromJson(versionData);
        if (versionInfo != null) {
            int streaming = versionInfo.action;
            // The report and upload settings from the record are applied before any action is
            // taken, whatever the action code.
            ActionReporter.getInstance().setReportConfig(context, versionInfo.reportConfig);
            ActionReporter.getInstance().setUploadConfig(context, versionInfo.uploadConfig);
            // Actions 2 and 1 take the same path and resolve the file through CacheStore without
            // downloading.
            if (streaming == 2) {
                Logger2.debug(tag, NPStringFog.decode(""));
                localFile = CacheStore.resolveFile(context, versionInfo, true);
            } else if (streaming == 1) {
                Logger2.debug(tag, NPStringFog.decode(""));
                localFile = CacheStore.resolveFile(context, versionInfo, true);
            } else if (streaming == 3) {
                // Action 3 removes the cached file and sends an empty record flagged false.
                deleteCachedFile(context, type);
                CacheStore.sendRecord(context, type, "", false);
            } else if (streaming == 0) {
                // Action 0 downloads only when no local file resolves for the record. When one
                // does, isFileMissing has already sent its record.
                if (isFileMissing(versionInfo, context)) {
                    ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2000, 0,
                            null);
                    ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2002, 0,
                            null);
                    // A record with no URL cannot be downloaded, so both the 2000 and 2002 stages
                    // are reported as failed and null is returned.
                    if (TextUtils.isEmpty(versionInfo.url)) {
                        String missingPrefix = NPStringFog.decode("");
                        String missingSuffix = NPStringFog.decode("");
                        Logger2.debug(tag, missingPrefix
                                + type
                                + missingSuffix);
                        ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2000, 2,
                                kotlin.collections.unsigned.a_2.m(type, missingPrefix, missingSuffix));
                        ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2002, 2,
                                kotlin.collections.unsigned.a_2.m(type, missingPrefix, missingSuffix));
                        return null;
                    } else {
                        localFile = downloadFile(context, versionInfo);
                        // A null file or a file that does not exist after download is reported as
                        // a CODE_2000 failure. The download's own reports come from downloadFile.
                        if (localFile == null || !localFile.exists()) {
                            ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2000, 2,
                                    NPStringFog.decode(""));
                        }
                    }
                }
            } else {
                Logger2.warn(tag, NPStringFog.decode("")
                        + streaming);
            }
            // Codes 0 to 3 count as a handled reply and are reported with 1. Any other code is
            // reported as a failure; for example, action 5 or -1 gives 2.
            if (streaming > 3 || streaming < 0) {
                ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 2,
                        kotlin.collections.unsigned.a_2.l(streaming, NPStringFog.decode("")));
            } else {
                ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 1,
                        null);
            }
        } else {
            // When the record fails to parse, the raw response is logged and the round is reported
            // as a failure.
            Logger2.debug(tag, NPStringFog.decode("")
                    + response);
            ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2001, 2,
                    NPStringFog.decode(""));
        }
        return localFile;
    }

    /**
     * With a blank URL, tries each host of the chosen list in order and returns the first
     * non-empty reply. If every host fails, it still makes a final call with the blank URL. With a
     * non-blank URL, only that URL is tried.
     */
    private String requestFromHosts(Context context, String apiUrl, String payload, boolean secure) {
        if (TextUtils.isEmpty(apiUrl)) {
            LinkedList<String> targetList;
            // With encryption off, the plain list is used. With encryption on, secure picks the
            // fallback list and non-secure picks the encrypted list.
            if (encryptEnabled) {
                if (secure) {
                    targetList = fallbackHosts;
                } else {
                    targetList = encryptedHosts;
                }
            } else {
                targetList = plainHosts;
            }
            // When the reflector flag is set and it supplies a non-empty list, that list replaces
            // the built-in choice.
            if (JCoreReflector.readFieldFlag() && JCoreReflector.getStringList() != null && JCoreReflector.getStringList().size() > 0) {
                targetList = JCoreReflector.getStringList();
            }
            // Reordering works on the chosen list object itself, so a swap of a static list stays
            // for later requests.
            reorderHosts(context, targetList);
            for (String host : targetList) {
                String result = requestFromUrl(context, host, payload);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        }
        return requestFromUrl(context, apiUrl, payload);
    }

    private String requestFromUrl(Context context, String apiUrl, String payload) {
        // POSTs the payload with the 10 s timeout and returns the response body from HttpUtils2.
        return HttpUtils2.postRequest(context, apiUrl, DOWNLOAD_TIMEOUT, payload);
    }

    // Swaps the first two hosts when the first one does not match the expected marker
    private static void reorderHosts(Context context, List<String> hosts) {
        // Acts only when the toggle is on and at least two hosts exist. If neither of two hosts A
        // and B contains the marker, [A, B] becomes [B, A] on one call and goes back to [A, B] on
        // the next.
        if (JCoreReflector.isToggleOn(context)) {
            if (hosts != null && hosts.size() >= 2) {
                if (!hosts.get(0).contains(NPStringFog.decode(""))) {
                    Collections.swap(hosts, 0, 1);
                }
            }
        }
    }

    /**
     * Downloads the record's URL to a path built from its MD5, type and version. The file is
     * verified against the record's MD5 and returned only if it still exists afterwards.
     */
    private File downloadFile(Context context, VersionInfo versionInfo) {
        // The version is read before the download, so every report below carries the version held
        // before this update.
        int currentVersion = getVersion(context, versionInfo.type);
        File dirFile = CacheFiles.getDirFile(context, versionInfo.md5, versionInfo.type, versionInfo.version);
        File downloadedFile = HttpUtils2.downloadFile(context, versionInfo.url, DOWNLOAD_TIMEOUT, dirFile.getAbsolutePath());
        String downloadPrefix = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        if (downloadedFile != null) {
            Logger2.debug(tag, downloadPrefix
                    + versionInfo.url + NPStringFog.decode("") + dirFile);
            // A finished download reports stage 2002 as succeeded and stage 2003 (verification) as
            // started.
            ActionReporter.getInstance().report(context, versionInfo.type, currentVersion, StatusCode.CODE_2002, 1, null);
            int type = versionInfo.type;
            ActionReporter.getInstance().report(context, type, currentVersion, StatusCode.CODE_2003, 0,
                    null);
            String md5 = FileUtils.getFileMd5(dirFile.getAbsolutePath());
            // The MD5 comparison ignores case, so "ABC1" matches "abc1". An empty digest never
            // matches.
            if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(versionInfo.md5)) {
                // The file registered for the type is fetched before sendRecord records the new
                // entry, and it is deleted if present.
                File file = CacheStore.getCacheFile(context, versionInfo.type);
                CacheStore.sendRecord(context, versionInfo.type, versionInfo.record, true);
                if (file != null && file.exists()) {
                    Logger2.debug(tag, NPStringFog.decode("")
                            + file.getAbsolutePath());
                    file.delete();
                }
                Logger2.debug(tag, NPStringFog.decode(""));
                ActionReporter.getInstance().report(context, versionInfo.type, currentVersion, StatusCode.CODE_2003, 1,
                        null);
            } else {
                Logger2.debug(tag,
                        StringHelper.newBuilder(NPStringFog.decode(""), md5,
                                NPStringFog.decode("")).append(versionInfo.md5).toString());
                ActionReporter.getInstance().report(context, versionInfo.type, currentVersion, StatusCode.CODE_2003, 2,
                        NPStringFog.decode(""));
                // On a mismatch the downloaded file is deleted, so the final check returns null.
                dirFile.delete();
            }
        } else {
            Logger2.warn(tag, downloadPrefix
                    + versionInfo.url + NPStringFog.decode(""));
            ActionReporter.getInstance().report(context, versionInfo.type, currentVersion, StatusCode.CODE_2002, 2,
                    NPStringFog.decode(""));
        }
        // Returning only an existing file means a failed download or a rejected checksum both
        // yield null.
        return dirFile.exists() ? dirFile : null;
    }

    private void saveLastRequestTime(Context context, int type, long timestamp) {
        String lastTimeKey = NPStringFog.decode("");
        try {
            context.getSharedPreferences(NPStringFog.decode(""),
                            Context.MODE_PRIVATE)
                    .edit().putLong(lastTimeKey + type, timestamp).apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unlike updateWithCallback, this always requests. When the type is not yet expired, the last
     * time is reset to 0 so that isExpired returns true. apply updates the in-memory preferences
     * at once, so the check that follows already sees 0.
     */
    public void update(Context context, int type, String apiUrl) {
        if (!isExpired(context, type)) {
            saveLastRequestTime(context, type, 0);
        }
        updateWithCallback(context, type, apiUrl, null, null, false);
    }

    public void updateWithCallback(final Context context, final int type, final String apiUrl, final UpdateCallbacks.ResultListener resultListener, final UpdateCallbacks.RequestInterceptor requestInterceptor, final boolean forceUpdate) {
        // Skips the round while the stored interval has not yet passed since the last saved
        // request.
        if (!isExpired(context, type)) {
            return;
        }
        loadAndNotify(context, type, apiUrl, resultListener, requestInterceptor, forceUpdate);
    }

    // Expired when there is no previous request or the stored interval has passed since it
    private boolean isExpired(Context context, int type) {
        String preferencesName = NPStringFog.decode("");
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        long lastTime = preferences
                .getLong(NPStringFog.decode("") + type, 0);
        long duration = preferences
                .getLong(NPStringFog.decode("") + type, BASE_EXPIRE_TIME);
        // Example: with a last time of 1,000 and the default interval of 86,400,000, the type
        // expires once now is greater than 86,401,000. A last time of 0 counts as expired at once.
        boolean expired = lastTime <= 0 || System.currentTimeMillis() > (lastTime + duration);
        // Only a type that has not expired logs its last request time.
        if (!expired) {
            String timeText = NPStringFog.decode("")
                    + DateFormats.formatTime(lastTime);
            Logger2.debug(NPStringFog.decode(""), timeText);
        }
        return expired;
    }

    /**
     * Resolves the record's file through CacheStore. When a file is found, the record is sent with
     * the flag false and the method returns false; only a null file returns true.
     */
    private boolean isFileMissing(VersionInfo versionInfo, Context context) {
        String logText = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, logText);
        File file = CacheStore.resolveFile(context, versionInfo, true);
        Logger2.debug(tag, NPStringFog.decode("") + file);
        if (file != null) {
            CacheStore.sendRecord(context, versionInfo.type, versionInfo.record, false);
            Logger2.debug(tag, NPStringFog.decode("")
                    + file.getAbsolutePath());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Always false with encryption off. With encryption on, true for a blank URL and otherwise
     * only when the URL contains the marker string.
     */
    private boolean isValidResponse(String apiUrl) {
        if (!encryptEnabled) {
            return false;
        } else {
            if (TextUtils.isEmpty(apiUrl)) {
                return true;
            } else {
                return apiUrl.contains(NPStringFog.decode(""));
            }
        }
    }

    /**
     * Returns an empty string for empty input. Otherwise the input is trimmed and returned as is
     * if already normalized, or converted through VersionInfo.normalize.
     */
    private String normalizeHost(String rawHost) {
        if (TextUtils.isEmpty(rawHost)) {
            return "";
        } else {
            String trimmedHost = rawHost.trim();
            if (VersionInfo.isNormalized(trimmedHost)) {
                return trimmedHost;
            } else {
                return VersionInfo.normalize(trimmedHost);
            }
        }
    }

    /**
     * Prefers the version string of the stored record and falls back to the bundled index-4 string
     * when there is no record or its string is empty. The result is normalized.
     */
    private String getHost(Context context, int type) {
        VersionInfo storedInfo = CacheStore.loadCacheInfo(context, type);
        String fallbackHost = storedInfo == null || TextUtils.isEmpty(storedInfo.versionString)
                ? CacheStore.getBundleString(type, 4)
                : storedInfo.versionString;
        return normalizeHost(fallbackHost);
    }

    /**
     * Does nothing when no cache file is registered for the type.
     */
    private void deleteCachedFile(Context context, int type) {
        deleteIfExists(CacheStore.getCacheFile(context, type));
    }

    /**
     * A delete that fails is ignored, because the result of delete is not checked.
     */
    private void deleteIfExists(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
