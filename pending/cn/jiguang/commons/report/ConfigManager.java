/*
 * Keeps a configuration string in memory and in an encrypted store file, and fetches new
 * configuration from a server. loadState restores the fields from PrefsStore and may schedule the
 * shared ConfigUpdateTask. That task calls fetchConfig, which builds a JSON request from the push
 * id and first timestamp and posts it to each host in hostList in turn. The task then unwraps the
 * reply with toJsonObject, sets the fields and persists them with saveState. getConfig and
 * saveConfig rebuild the cached string from encrypted files on disk.
 */
package cn.jiguang.commons.report;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class ConfigManager {

    private static long lastUpdateTime = 0L;
    private static long lastRequestTime = 0L;
    private static int version = 0;
    private static String appKey = "";
    /**
     * Held in seconds: 12 * 60 * 60 = 43200, the same default loadState uses; it is turned into
     * milliseconds only for the throttle check.
     */
    private static long refreshInterval = 12 * 60 * 60L;
    /**
     * Two days in seconds, 172800, matching the loadState default.
     */
    private static long maxInterval = 2 * 24 * 60 * 60L;
    private static String cachedConfig = "";

    private static final ConfigUpdateTask updateTask =
            new ConfigUpdateTask();

    private static final LinkedList<String> hostList = new LinkedList<>();

    private static final String primaryHost = StringDecoder.decode(new byte[]{});

    private static final String backupHost = StringDecoder.decode(new byte[]{});

    static {
        // Order matters: requestConfig walks this list front to back, so the primary host is
        // always tried before the backup.
        hostList.clear();
        hostList.add(primaryHost);
        hostList.add(backupHost);
    }

    public static String formatInt(int value) {
        return kotlin.collections.unsigned.a_2.m(value, NPStringFog.decode(""), NPStringFog.decode(""));
    }

    /**
     * Synchronized so concurrent callers share one load. A non-empty cachedConfig is returned at
     * once; otherwise the store file is decrypted. A non-empty result then triggers saveConfig on
     * a fixed directory, which can replace cachedConfig with that directory's files.
     */
    public static synchronized String getConfig() {
        if (!TextUtils.isEmpty(cachedConfig)) {
            return cachedConfig;
        }

        String stored = FileStore.readStoredString(PathConstants.configFile);
        if (!TextUtils.isEmpty(stored)) {
            cachedConfig = CipherUtil.decryptString(stored, CipherConfig.key);
        }

        if (!TextUtils.isEmpty(cachedConfig)) {
            saveConfig(NPStringFog.decode(""), true);
        }

        return cachedConfig;
    }

    /**
     * Every failure yields null: empty input, decode or JSON errors, a status field other than
     * 2000, or a missing nested object. Only the nested object is returned to the caller.
     */
    private static JSONObject parseConfigJson(String data) {
        if (TextUtils.isEmpty(data)) return null;
        try {
            String decoded = DataUtil.decodeString(data, true);
            JSONObject root = new JSONObject(decoded);
            Logger2.debug(NPStringFog.decode(""),
                    new StringBuilder(NPStringFog.decode("")).append(root).toString());

            int code = root.optInt(NPStringFog.decode(""));
            if (code != 2000) return null;

            JSONObject body = root.optJSONObject(NPStringFog.decode(""));
            if (body != null) return body;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static ConfigManager getInstance() {
        return ConfigHolder.getInstance();
    }

    public static String setAppKey(String key) {
        appKey = key;
        return key;
    }

    // Tries each host in turn and returns the first successful response body.
    private static String requestConfig(JSONObject requestBody, String pushId, long firstTs) {
        // Encoded once before the loop, so every host receives the same body.
        String encoded = DataUtil.encodeString(requestBody.toString(), true);

        for (String host : hostList) {
            try {
                HttpRequest2 req = new HttpRequest2(host);
                req.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                req.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                req.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                // The first timestamp is sent Base64-encoded through SessionConfig, next to the
                // push id header.
                req.putHeader(NPStringFog.decode(""), SessionConfig.encodeBase64(firstTs));
                req.putHeader(NPStringFog.decode(""), pushId);
                req.setBody(encoded);

                HttpResponse2 resp = HttpHelper.execute(req);
                // A non-200 status, an empty message or a thrown exception moves on to the next
                // host; null comes back only after all hosts fail.
                if (resp != null && resp.getStatusCode() == 200 && !TextUtils.isEmpty(resp.getMessage())) {
                    return resp.getMessage();
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    // Each entry holds an app list and a package name; skipped entries are counted and logged.
    public static HashMap<String, List<String>> parseAppMap(String data) {
        HashMap<String, List<String>> map = new HashMap<>();
        String sep = NPStringFog.decode("");
        int total = 0, badPkg = 0, missing = 0, invalid = 0, dup = 0;

        try {
            if (TextUtils.isEmpty(data)) return map;

            // Each item counts toward total even when it is skipped later.
            for (String item : data.split(sep)) {
                total++;
                String[] parts = item.split(NPStringFog.decode(""));
                // An item with fewer than two parts is counted as missing; extra parts beyond the
                // second are ignored.
                if (parts.length < 2) {
                    missing++;
                    continue;
                }

                String apps = parts[0];
                String pkg = parts[1];

                if (TextUtils.isEmpty(apps) || TextUtils.isEmpty(pkg)) {
                    invalid++;
                    continue;
                }
                // Packages rejected by PackageUtils.canHandlePackage are dropped and counted in
                // badPkg.
                if (!PackageUtils.canHandlePackage(pkg)) {
                    badPkg++;
                    continue;
                }
                // A repeated package raises dup, and the later entry's list replaces the earlier
                // one. Two entries for the same package leave one map key with dup = 1.
                if (map.containsKey(pkg)) dup++;
                map.put(pkg, Arrays.asList(apps.split(NPStringFog.decode(""))));
            }
        } catch (Throwable ignored) {
        }

        // Logs total, kept (map size), missing, invalid, badPkg and dup. An exception mid-loop
        // still reaches this log and returns the entries parsed so far.
        StringBuilder sb = kotlin.collections.unsigned.a_2.s(total, NPStringFog.decode(""),
                NPStringFog.decode(""));
        sb.append(map.size());
        sb.append(NPStringFog.decode(""));
        sb.append(missing);
        sb.append(NPStringFog.decode(""));
        kotlin.collections.unsigned.a_2.B(sb, invalid, NPStringFog.decode(""), badPkg,
                NPStringFog.decode(""));
        String message = sb.append(dup).toString();

        Logger2.debug(NPStringFog.decode(""), message);
        return map;
    }

    public static JSONObject toJsonObject(String data) {
        return parseConfigJson(data);
    }

    public static int setVersion(int v) {
        version = v;
        return v;
    }

    public static long setRefreshInterval(long v) {
        refreshInterval = v;
        return v;
    }

    public static long setMaxInterval(long v) {
        maxInterval = v;
        return v;
    }

    /**
     * Must run before the fields are trusted, since it overwrites every static value except
     * cachedConfig from PrefsStore.
     */
    public final void loadState() {
        PrefsStore store = PrefsStore.getInstance();
        lastUpdateTime = store.getLong(NPStringFog.decode(""), 0L);
        lastRequestTime = store.getLong(NPStringFog.decode(""), 0L);
        appKey = store.getString2(NPStringFog.decode(""), "");
        version = store.getInt(NPStringFog.decode(""), 0);
        refreshInterval = store.getLong(NPStringFog.decode(""), 43200L);
        maxInterval = store.getLong(NPStringFog.decode(""), 172800L);

        // Seconds become milliseconds here, e.g. 43200 * 1000 = 43,200,000 ms. The update task is
        // scheduled 3000 ms later only when checkInterval passes and scheduleIfAllowed returns
        // false.
        long baseTime = lastUpdateTime, interval = refreshInterval * 1000L;
        if (RequestThrottle.checkInterval(NPStringFog.decode(""), baseTime, interval)
                && !RequestThrottle.scheduleIfAllowed(NPStringFog.decode(""),
                baseTime, interval, new ConfigCallback(this))) {
            TaskExecutor exec = TaskExecutor.getInstance();
            exec.schedule(updateTask, 3000L);
        }
    }

    public static long setLastUpdateTime(long v) {
        lastUpdateTime = v;
        return v;
    }

    @TargetApi(16)
    private static JSONObject buildRequestBody(String pushId, long firstTs) {
        try {
            JSONObject body = new JSONObject();
            body.put(NPStringFog.decode(""), pushId);
            body.put(NPStringFog.decode(""), firstTs);

            // The app key is sent only when it is non-empty and not equal, ignoring case, to a
            // fixed string; otherwise an empty value is sent.
            String effectiveKey = !TextUtils.isEmpty(appKey)
                    && !NPStringFog.decode("").equalsIgnoreCase(appKey) ? appKey : "";
            body.put(NPStringFog.decode(""), effectiveKey);
            body.put(NPStringFog.decode(""), "");
            body.put(NPStringFog.decode(""), 1);
            body.put(NPStringFog.decode(""), version);
            return body;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns without change when the name is empty, the directory is absent or not a directory,
     * or it holds no files. Otherwise the joined plaintext becomes cachedConfig, and its encrypted
     * form is written to configFile.
     */
    public static void saveConfig(String dirName, boolean cache) {
        if (TextUtils.isEmpty(dirName)) return;

        StringBuilder sb = new StringBuilder();
        File dir = new File(AppContext.get().getFilesDir(), dirName);

        try {
            if (!dir.exists() || !dir.isDirectory()) return;
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) return;

            readFiles(files, sb, true);
            String raw = sb.toString();

            if (!TextUtils.isEmpty(raw)) {
                cachedConfig = raw;
                String encrypted = CipherUtil.encryptString(raw, CipherConfig.key);
                FileStore.writeStoredFile(PathConstants.configFile, encrypted);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Skips non-files, empty files and content that fails to decrypt; when filter is false nothing
     * is appended.
     */
    private static void readFiles(File[] files, StringBuilder sb, boolean filter) {
        for (int i = 0; i < files.length; ++i) {
            File f = files[i];
            if (!f.exists() || !f.isFile()) continue;

            String raw = FileStore.readFileContent(f);
            if (TextUtils.isEmpty(raw)) continue;

            String decrypted = CipherUtil.decryptString(raw, CipherConfig.key);
            if (TextUtils.isEmpty(decrypted) || !filter) continue;

            sb.append(decrypted);
            // The separator depends on the array index, not on what was appended, so it is left
            // out only after the file in the last position.
            if (i < files.length - 1) {
                sb.append(NPStringFog.decode(""));
            }
        }
    }

    public static String fetchConfig() {
        return fetchFromServer();
    }

    public static void saveState() {
        PrefsStore store = PrefsStore.getInstance();
        store.putLong2(NPStringFog.decode(""), lastUpdateTime);
        store.putString2(NPStringFog.decode(""), appKey);
        store.putInt2(NPStringFog.decode(""), version);
        store.putLong2(NPStringFog.decode(""), refreshInterval);
        store.putLong2(NPStringFog.decode(""), maxInterval);
    }

    public static int getVersion() {
        return version;
    }

    /**
     * Both a non-empty push id and a positive first timestamp are required; otherwise a warning is
     * logged and null returned, as on any exception.
     */
    private static String fetchFromServer() {
        try {
            SessionConfig session = SessionConfig.getInstance();
            String pushId = SessionConfig.getPushId();
            long firstTs = session.getFirstTimestamp();

            if (!TextUtils.isEmpty(pushId) && firstTs > 0L) {
                JSONObject body = buildRequestBody(pushId, firstTs);
                if (body == null) return null;
                return requestConfig(body, pushId, firstTs);
            }

            Logger2.warnMessage(NPStringFog.decode(""),
                    NPStringFog.decode(""));
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns false if ConfigStore holds a non-empty list for 1100, or if FrequencyLimiter allows
     * 1110 while legacy storage permission is granted; otherwise true.
     */
    public static boolean canRequest() {
        List<String> list = ConfigStore.getInstance().getList(1100, false);
        String tag = NPStringFog.decode("");

        if (list != null && !list.isEmpty()) {
            Logger2.debug(tag, NPStringFog.decode(""));
            return false;
        } else if (FrequencyLimiter.getInstance().allow(1110, false)
                && PermissionUtils.isLegacyStorageGranted()) {
            Logger2.debug(tag, NPStringFog.decode(""));
            return false;
        }

        Logger2.debug(tag, NPStringFog.decode(""));
        return true;
    }

    /**
     * The same instance loadState schedules, so all schedulers run one shared task.
     */
    public static ConfigUpdateTask getUpdateTask() {
        return updateTask;
    }

    /**
     * Ignores its byte argument and delegates to the private constructor.
     */
    public ConfigManager(byte b) {
        this();
    }

    private ConfigManager() {
    }
}
