/*
 * Sends JSON report data to remote tags and keeps an on-disk copy as a fallback while a send is in
 * flight. Incoming data is normalized to a JSONArray and split into byte-capped batches. Each
 * batch is wrapped with device and SDK info, encrypted, and then either handed to TransportManager
 * or posted by uploadBatch to each candidate tag in turn. Batches sent through uploadBatches are
 * also registered in pendingTasks and posted as a ReportTask to a private handler thread. That
 * task writes the payload to a cache file after 500 ms unless completeTask settles it first:
 * success deletes the copy, while failure writes it if needed and unlocks it. Tags whose post
 * failed are remembered in sentTimes for ten minutes so later uploads try other tags first. The
 * FlagStore stop flag short-circuits most entry points.
 */
package cn.jiguang.report4;

import app.util.StringFormatter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.ReportCallBack;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.util.AdIdService;
import cn.jiguang.util.AdvertisingIdHelper;
import cn.jiguang.util.ApkFileUtils;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.JsonUtils;
import cn.jiguang.util.MediaItem;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.StringDecoder;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.FlagStore;
import cn.jiguang.logging.Logger2;
import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.net.ProtocolClient;
import cn.jiguang.action.ServiceInvoker;
import cn.jiguang.action.TransportManager;
import cn.jiguang.report.TrafficStats;
import cn.jiguang.action2.ActionHandler;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.bridge.RemoteConfigCache;
import cn.jiguang.task.TaskConstants;

import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager2 {
    /**
     * Appended in place of the hex digest of SdkCore.getCarrier when buildAuthToken is called with
     * hashOnly true.
     */
    private static final String salt = StringDecoder.decode(new byte[]{});
    private static String prefix = "";
    /**
     * uploadBatch appends this to a candidate tag before posting, unless the tag already ends with
     * it.
     */
    private static String suffix = NPStringFog.decode("");
    public static final String tagA = StringDecoder.decode(new byte[]{});
    /**
     * Used by ReportPayload.create as the key argument to AdIdService.aesCryptWithKey.
     */
    public static final String tagB = StringDecoder.decode(new byte[]{});
    public static JSONObject cachedInfo = null;
    /**
     * When false, shouldSendFile returns false, so sendWithTag never hands a payload to
     * TransportManager and always uses uploadBatch.
     */
    public static boolean enabled = true;
    private static boolean ready = true;
    /**
     * Maps a task key (a UUID from uploadBatches) to its delayed ReportTask. scheduleTask adds
     * entries, completeTask removes them, and ReportTask.runTask reads its own entry back from
     * this map.
     */
    private static ConcurrentHashMap<String, ReportTask> pendingTasks = new ConcurrentHashMap<>();
    /**
     * Every ReportTask runs on this one background looper, which is created while the class
     * initializes.
     */
    private static Handler handler = new Handler(createLooper());
    public static final String tagDefault = StringDecoder.decode(new byte[]{});
    public static final String tagSecondary = StringDecoder.decode(new byte[]{});
    public static String sdkTag = "";
    public static String sdkName = "";
    /**
     * Filled in the static block below; collectTags adds each entry with
     * TaskConstants.Defaults.tagPrefix, except in the test environment, where they are returned
     * bare.
     */
    private static LinkedList<String> defaultTags = new LinkedList<>();
    private static boolean initDone = false;
    /**
     * Decides which cached tags collectTags keeps. When true it keeps format-valid tags and drops
     * duplicate-marker ones; when false it does the reverse. Other cached tags are kept either
     * way.
     */
    public static boolean allowHidden = true;
    // Last time each tag was marked as sent
    private static Map<String, Long> sentTimes;
    static {
        // Insertion order matters here: collectTags adds the defaults in this order, so tagDefault
        // is added before tagSecondary.
        defaultTags.clear();
        defaultTags.add(tagDefault);
        defaultTags.add(tagSecondary);
        initDone = false;
        allowHidden = true;
        sentTimes = new HashMap<>();
    }
    public static String decodeWithKeyA(String text) {
        try {
            // Hands the text, the primary key and the primary IV to
            // AdIdService.rsaEncryptToBase64. Any throwable is logged and turned into null.
            return AdIdService.rsaEncryptToBase64(text, AdvertisingIdHelper.getPrimaryKey(), AdvertisingIdHelper.primaryIv);
        } catch (Throwable e) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }
    }
    public static String decodeWithKeyB(String text) {
        try {
            // Same as decodeWithKeyA, but it uses the secondary key and the secondary IV.
            return AdIdService.rsaEncryptToBase64(text, AdvertisingIdHelper.getSecondaryKey(), AdvertisingIdHelper.secondaryIv);
        } catch (Throwable e) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }
    }
    private static Looper createLooper() {
        // The run override catches anything thrown out of the loop. A throwable from a posted task
        // therefore ends this thread quietly instead of propagating as uncaught.
        HandlerThread handlerThread = new HandlerThread(NPStringFog.decode("")) {
            @Override
            public void run() {
                try {
                    super.run();
                } catch (Throwable th) {
                }
            }
        };
        handlerThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the Handler built
        // from this return value is bound to a live looper.
        return handlerThread.getLooper();
    }
    private static LinkedList<String> getDefaultTags() {
        return defaultTags;
    }
    /**
     * Returns 0 on the first tag that accepts the post. It returns -2 when no tag is available,
     * when the request's only tag is one specific tag, or when a post returns -3. It returns -1
     * when the stop flag is set, when the payload cannot be built, or when every tag was tried
     * without success.
     */
    private static int uploadBatch(Context context, String data, Set<String> tags) {
        int result = -1;
        boolean stopped = FlagStore.getFlag(context);
        String logTag = NPStringFog.decode("");
        if (stopped) {
            Logger2.debug(logTag, NPStringFog.decode("") + tags);
            return -1;
        }
        // Encrypts the plain text again with useRemoteConfig false, which selects the secondary
        // key pair. The body posted here is therefore not the one sendWithTag built for
        // TransportManager.
        ReportPayload payload = ReportPayload.create(context, data, tags, false);
        if (payload == null) {
            Logger2.warn(logTag, NPStringFog.decode(""));
            return -1;
        }
        // Candidates come from collectTags, with tags tried in the last ten minutes removed,
        // unless that would remove them all.
        Set<String> tagSet = filterTags(context, tags);
        String noTagMessage = NPStringFog.decode("");
        if (tagSet == null || tagSet.isEmpty()) {
            Logger2.warn(logTag, noTagMessage);
            return -2;
        }
        // This check runs against the caller's original tags, not the filtered candidates. A
        // request carrying only that single tag returns -2 without any post.
        if (isOnlyDefaultTag(tags)) {
            Logger2.debug(logTag, NPStringFog.decode("") + tags + NPStringFog.decode(""));
            return -2;
        }
        String originalTag = NPStringFog.decode("") + tags;
        for (String tag : tagSet) {
            if (TextUtils.isEmpty(tag)) {
                Logger2.warn(logTag, noTagMessage);
                continue;
            }
            // From API 28 on, a candidate without TaskConstants.Defaults.tagPrefix is skipped with
            // a warning. It is not marked sent, so it stays a candidate next time.
            if (Build.VERSION.SDK_INT >= 28 && !tag.startsWith(TaskConstants.Defaults.tagPrefix)) {
                Logger2.warn(logTag, NPStringFog.decode(""));
            } else {
                String fullTag;
                // The suffix goes only into the posted tag. markSent records the bare tag, which
                // is the form filterRecentTags later compares against.
                if (!tag.endsWith(suffix)) {
                    fullTag = ErrorLogger.startBuilder(tag).append(suffix).toString();
                } else {
                    fullTag = tag;
                }
                String sendPrefix = NPStringFog.decode("");
                Logger2.debug(logTag, sendPrefix + originalTag + NPStringFog.decode("") + fullTag);
                ReportResult2 sendResult = RequestSender.postSet(context, fullTag, payload, 3, tags);
                String resultLabel = NPStringFog.decode("");
                String resultSuffix = NPStringFog.decode("");
                Logger2.debug(logTag, StringFormatter.builderOf(NPStringFog.decode(""), originalTag, resultLabel, fullTag, resultSuffix).append(sendResult).toString());
                // With -3 the device's cache files are cleared and the remaining tags are
                // abandoned. With -1 or any other non-zero code the tag is marked and the loop
                // moves on, and 0 returns at once. Example: candidates [A, B], A yields -1, B
                // yields 0: A is marked and 0 is returned, so for the next ten minutes B is tried
                // without A.
                switch (sendResult.getCode()) {
                    case -3:
                        CacheManager.clearFiles(context, new String[]{SdkCore.getUniqueId(context)});
                        return -2;
                    case -1:
                        Logger2.debug(logTag, ErrorLogger.joinBuilder(sendPrefix, originalTag, NPStringFog.decode("")).append(sendResult.getMessage()).toString());
                        markSent(tag);
                        break;
                    case 0:
                        return 0;
                    default:
                        Logger2.debug(logTag, sendPrefix + originalTag + NPStringFog.decode(""));
                        markSent(tag);
                }
            }
        }
        // The loop never assigns result, so reaching this line means no tag returned 0 or -3, and
        // the value is -1.
        return result;
    }
    /**
     * Builds the ordered candidate list. It starts with ReportStrategy tags intersected with
     * target, then adds the prefixed defaults, then the cached tags from ConfigStore filtered by
     * allowHidden. MediaItem.prioritizeEntries reorders the result at the end. The LinkedHashSet
     * drops duplicates and keeps the first position each tag was added at.
     */
    static public LinkedHashSet<String> collectTags(Context context, Set<String> target) {
        LinkedHashSet<String> allTags = new LinkedHashSet<>();
        LinkedList<String> defaultTagList = getDefaultTags();
        // In the test environment only the unprefixed defaults are returned, and the strategy, the
        // cache and prioritizeEntries are all skipped.
        if (JCoreManager.isTestEnv() && defaultTagList != null) {
            allTags.addAll(defaultTagList);
            return allTags;
        }
        // refresh is called with true before intersecting. A null result adds nothing, and empty
        // strings are skipped.
        Set<String> configuredTags = ReportStrategy.getInstance().refresh(context, true).intersect(target);
        if (configuredTags != null) {
            for (String tag : configuredTags) {
                if (!TextUtils.isEmpty(tag)) {
                    allTags.add(tag);
                }
            }
        }
        String tagWithPrefix = TaskConstants.Defaults.tagPrefix;
        for (String defaultTag : defaultTagList) {
            if (!TextUtils.isEmpty(defaultTag)) {
                allTags.add(tagWithPrefix + defaultTag);
            }
        }
        String cachedTags = ConfigStore.getValue(context, ConfigItem.stringForFlagCached(true));
        if (!TextUtils.isEmpty(cachedTags)) {
            for (String cachedTag : cachedTags.split(NPStringFog.decode(""))) {
                // isValidFormat is checked first, so a tag that is format-valid and also has a
                // duplicate marker follows the allowHidden true rule. It is dropped when
                // allowHidden is false.
                if (ApkFileUtils.isValidFormat(cachedTag)) {
                    if (allowHidden) {
                        allTags.add(tagWithPrefix + cachedTag);
                    }
                } else if (ApkFileUtils.hasDuplicateMarker(cachedTag)) {
                    if (!allowHidden) {
                        allTags.add(tagWithPrefix + cachedTag);
                    }
                } else {
                    allTags.add(tagWithPrefix + cachedTag);
                }
            }
        }
        LinkedHashSet<String> sortedTags = MediaItem.prioritizeEntries(context, allTags);
        String message = NPStringFog.decode("") + target + NPStringFog.decode("") + sortedTags;
        Logger2.debug(NPStringFog.decode(""), message);
        return sortedTags;
    }
    /**
     * Builds a set of one field taken from each array element. A non-object element becomes an
     * empty string, and equal values collapse into one entry. A null array gives an empty set.
     */
    private static Set<String> toStringSet(JSONArray array) {
        HashSet<String> tags = new HashSet<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String str = extractField(array.optJSONObject(i));
                if (str == null) {
                    str = "";
                }
                tags.add(str);
            }
        }
        return tags;
    }
    private static String extractField(JSONObject data) {
        if (data != null) {
            // optString returns an empty string when the key is missing, so this method returns
            // null only for a null object.
            return data.optString(NPStringFog.decode(""));
        }
        return null;
    }
    /**
     * Exposes the live map itself, which is how ReportTask.runTask looks up and updates its own
     * entry.
     */
    public static ConcurrentHashMap getPendingTasks() {
        return pendingTasks;
    }
    /**
     * A String is first parsed as an array. If that fails it is parsed as a single object and
     * wrapped in an array. A JSONObject is wrapped, a JSONArray is used as is, and anything else
     * leaves null. Example: "{\"a\":1}" fails array parsing and becomes [{"a":1}], while "[{}]"
     * parses but filters to empty, so null is returned.
     */
    private static JSONArray toJsonArray(Object data) {
        JSONArray result = null;
        try {
            if (data instanceof String) {
                try {
                    result = new JSONArray((String) data);
                } catch (Throwable th) {
                    try {
                        result = new JSONArray().put(new JSONObject((String) data));
                    } catch (Throwable th2) {
                    }
                }
            } else if (data instanceof JSONObject) {
                result = new JSONArray().put(data);
            } else if (data instanceof JSONArray) {
                result = (JSONArray) data;
            }
            JSONArray validArray = removeEmptyObjects(result);
            // Null or empty after filtering is reported as null, so callers only ever receive
            // arrays with at least one non-empty object.
            if (validArray == null || validArray.length() <= 0) {
                return null;
            }
            return validArray;
        } catch (Throwable th3) {
            String message = NPStringFog.decode("");
            ErrorLogger.logError(NPStringFog.decode(""), message, th3);
            return null;
        }
    }
    /**
     * Returns a null or empty input unchanged. Otherwise it returns a new array holding only the
     * non-empty JSONObject elements, so primitives and nested arrays are dropped as well. The
     * source array is not modified.
     */
    private static JSONArray removeEmptyObjects(JSONArray source) {
        if (source == null || source.length() == 0) {
            return source;
        }
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            JSONObject item = source.optJSONObject(i);
            if (item != null && item.length() > 0) {
                filtered.put(item);
            }
        }
        return filtered;
    }
    public static void uploadNow(Context context, JSONArray data, Set tags) {
        uploadBatches(context, data, tags);
    }
    public static Set parseTags(JSONArray array) {
        return toStringSet(array);
    }
    /**
     * Sends freshly collected data. The cache folder combines the strategy's common value for the
     * tags with one of two subfolder names, chosen by whether device info could be built. Without
     * device info, batches are only written to cache files.
     */
    private static void uploadBatches(Context context, JSONArray data, Set<String> tags) {
        String logTag = NPStringFog.decode("");
        String tagName;
        try {
            ReportStrategy strategy = ReportStrategy.getInstance().loadCache(context);
            tagName = strategy.commonValue(tags);
            JSONObject deviceInfo = buildReportInfo(context);
            boolean hasDeviceInfo = deviceInfo != null;
            String baseDir = File.separator + tagName + File.separator + (hasDeviceInfo ? NPStringFog.decode("") : NPStringFog.decode(""));
            // Each batch is capped at 40960 bytes, and at most 204800 bytes are taken from the
            // input in total.
            ArrayList<JSONArray> batches = splitByBytes(data, 40960, 204800);
            Integer sendResult = null;
            for (JSONArray batch : batches) {
                try {
                    JSONObject batchData = buildPayload(batch, deviceInfo);
                    if (hasDeviceInfo) {
                        String taskId = UUID.randomUUID().toString();
                        // The task must be registered before sending. sendWithTag's completeTask
                        // looks it up by this key; if the order were swapped, the lookup would
                        // miss, and the delayed task would write a cache file even after a
                        // successful send.
                        scheduleTask(baseDir, batchData, taskId);
                        sendResult = sendWithTag(context, tags, batchData, null, null, taskId);
                    } else {
                        CacheManager.writeCacheFile(context, baseDir, batchData, false);
                    }
                } catch (Throwable th) {
                    Logger2.warnAllWithThrowable(logTag, NPStringFog.decode(""), th);
                }
            }
            // sendResult is overwritten on each batch, so only the last batch that was sent
            // decides whether CacheManager.start runs.
            if (sendResult != null && sendResult.intValue() == 0) {
                CacheManager.start(context);
            }
        } catch (Throwable th2) {
            ErrorLogger.logThrowable(NPStringFog.decode(""), logTag, th2);
        }
    }
    // Walks the items newest first, grouping them into batches of at most maxBatchSize bytes
    // and stopping once maxTotalSize bytes have been collected.
    private static ArrayList<JSONArray> splitByBytes(JSONArray data, int maxBatchSize, int maxTotalSize) {
        ArrayList<JSONArray> batches = new ArrayList<>();
        if (data == null || data.length() == 0) {
            return batches;
        }
        // A single item is returned unmeasured as its own batch, so it can exceed both caps.
        if (data.length() == 1) {
            batches.add(data);
            return batches;
        }
        JSONArray currentBatch = new JSONArray();
        // Walking from the end means the output batches, and the items inside each batch, come out
        // in reverse of the input order.
        int index = data.length() - 1;
        int totalSize = 0;
        int batchSize = 0;
        while (index >= 0) {
            JSONObject item = data.optJSONObject(index);
            try {
                int itemSize = JsonUtils.getByteLength(item);
                if (itemSize != 0) {
                    totalSize += itemSize;
                    // The total is checked before the item is added. The item that would cross
                    // maxTotalSize is dropped, and so is every older item.
                    if (totalSize > maxTotalSize) {
                        break;
                    }
                    batchSize += itemSize;
                    // An overflow closes the current batch and starts a new one with this item, so
                    // a single item larger than maxBatchSize forms a batch of its own. Example
                    // with a cap of 40960 and sizes 30000, 20000, 15000 seen in that order: the
                    // result is [30000] and then [20000, 15000].
                    if (batchSize > maxBatchSize) {
                        if (currentBatch.length() > 0) {
                            batches.add(currentBatch);
                        }
                        currentBatch = new JSONArray();
                        currentBatch.put(item);
                        batchSize = itemSize;
                    } else {
                        currentBatch.put(item);
                    }
                }
            } catch (Throwable th) {
                String message = NPStringFog.decode("");
                ErrorLogger.logError(NPStringFog.decode(""), message, th);
            }
            index--;
        }
        if (currentBatch.length() > 0) {
            batches.add(currentBatch);
        }
        return batches;
    }
    /**
     * Tags tried within the last ten minutes are removed; if all candidates are recent, the full
     * list is kept.
     */
    public static LinkedHashSet<String> filterTags(Context context, Set<String> tags) {
        return filterRecentTags(collectTags(context, tags));
    }
    public static boolean hasKnownTag(Set tags) {
        return containsKnownTag(tags);
    }
    /**
     * Returns true when any one of eight fixed tag names is present, and false for null.
     * reportIfValid uses the result to choose uploadFiles over uploadNow.
     */
    private static boolean containsKnownTag(Set<String> tags) {
        if (tags == null) {
            return false;
        }
        return tags.contains(NPStringFog.decode(""))
                || tags.contains(NPStringFog.decode(""))
                || tags.contains(NPStringFog.decode(""))
                || tags.contains(NPStringFog.decode(""))
                || tags.contains(NPStringFog.decode(""))
                || tags.contains(NPStringFog.decode(""))
                || tags.contains(NPStringFog.decode(""))
                || tags.contains(NPStringFog.decode(""));
    }
    /**
     * True only for a set made up of exactly that one tag.
     */
    private static boolean isOnlyDefaultTag(Set<String> tags) {
        return tags.contains(NPStringFog.decode("")) && tags.size() == 1;
    }
    public static int send(Context context, Set<String> tags, JSONObject data, File file, ReportCallBack callback) {
        // An empty task key means no ReportTask is involved, so file cleanup falls back to the
        // file passed in.
        return sendWithTag(context, tags, data, file, callback, "");
    }
    /**
     * Returns -1 for empty data, the stop flag, an unbuildable payload or any throwable. It
     * returns -2 with no network or once the daily traffic limit is reached. It returns 1 after a
     * handoff to TransportManager, and otherwise whatever uploadBatch returns.
     */
    public static int sendWithTag(Context context, Set<String> tags, JSONObject data, File file, ReportCallBack callback, String taskKey) {
        String failedPrefix = NPStringFog.decode("");
        String jsonPrefix = NPStringFog.decode("");
        String lengthPrefix = NPStringFog.decode("");
        String infoPrefix = NPStringFog.decode("");
        String stoppedPrefix = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        int result = 0;
        try {
            if (data == null || data.length() == 0) {
                Logger2.warn(tag, NPStringFog.decode(""));
                result = -1;
            } else if (FlagStore.getFlag(context)) {
                Logger2.debug(tag, stoppedPrefix + tags);
                result = -1;
            } else if (!NetworkUtils.isNetworkAvailable()) {
                Logger2.warn(tag, NPStringFog.decode(""));
                result = -2;
            } else if (!TrafficStats.getInstance().isWithinDailyLimit(context)) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                result = -2;
            } else {
                // Adds device JSON to the caller's own object before encrypting, so the handoff
                // and the success log both include it.
                data.put(NPStringFog.decode(""), DeviceInfo.getDeviceJson(context));
                // true selects the primary key pair from RemoteConfigCache, or its built-in
                // defaults when there is no config.
                ReportPayload encryptedData = ReportPayload.create(context, data.toString(), tags, true);
                if (encryptedData == null) {
                    Logger2.warn(tag, NPStringFog.decode(""));
                    result = -1;
                } else {
                    Logger2.debug(tag, infoPrefix + encryptedData);
                    Logger2.debug(tag, lengthPrefix + encryptedData.getEncryptedBody().length);
                    // Bodies of 204624 bytes or more, or any body while enabled or the ConfigStore
                    // setting is off, go straight to uploadBatch.
                    if (shouldSendFile(context, encryptedData.getEncryptedBody().length)) {
                        result = 1;
                        TransportManager.SendTask sendTask = TransportManager.getInstance().createTask(context, data, encryptedData, file, tags, callback, taskKey);
                        TransportManager.getInstance().sendTask(context, sendTask);
                    } else {
                        result = uploadBatch(context, encryptedData.getPlainText(), tags);
                        // On success the pending task is cancelled, which deletes any cache copy
                        // it wrote; without a task key the caller's file is deleted.
                        if (result == 0) {
                            Logger2.debug(tag, jsonPrefix + JsonUtils.toPrettyString(data));
                            if (!TextUtils.isEmpty(taskKey)) {
                                completeTask(taskKey, true);
                            } else {
                                FileUtils.deleteRecursively(file);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Logger2.warn(tag, failedPrefix + t);
            result = -1;
        }
        // Skipped for a handoff (result 1), where this method settles nothing. Otherwise the task
        // is settled and the caller's file is unlocked when there is no task key. After a success
        // above, completeTask has already removed the entry, so the call below does nothing.
        if (result != 1) {
            if (result == 0) {
                completeTask(taskKey, true);
            } else {
                completeTask(taskKey, false);
            }
            if (TextUtils.isEmpty(taskKey)) {
                CacheManager.unlockFile(file);
            }
            if (callback != null) {
                callback.onFinish(result);
            }
        }
        return result;
    }
    /**
     * The digest input is installTime, then either salt (when hashOnly is true) or the hex digest
     * of SdkCore.getCarrier, then appKey, passed through ApkFileUtils.hashOrKeep. The token joins
     * installTime, the digest and endpoint with a separator. Null is returned for an empty appKey,
     * a non-positive install time, a blank digest or a failed encoding.
     */
    public static String buildAuthToken(Context context, String appKey, String endpoint, boolean hashOnly) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        long installTime = SdkCore.getInstallTime(context);
        if (installTime <= 0) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }
        String keyMaterial = installTime + (hashOnly ? salt : ApkFileUtils.digestStringHexEncoded(SdkCore.getCarrier(context))) + appKey;
        String digest = ApkFileUtils.hashOrKeep(keyMaterial);
        if (ApkFileUtils.isNullOrBlank(digest)) {
            return null;
        }
        String separator = NPStringFog.decode("");
        String token = installTime + separator + digest + separator + endpoint;
        try {
            // Flag 10 is Base64.URL_SAFE plus Base64.NO_WRAP: URL-safe alphabet with no line
            // breaks. The string bytes use the platform default charset.
            return Base64.encodeToString(token.getBytes(), 10);
        } catch (Exception e) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }
    }
    public static void finishSend(Context context, int resultCode, JSONObject data, ReportPayload encrypted, File file, Set<String> tags, ReportCallBack callback, String taskKey) {
        // Completion path when an encrypted payload is available; the fallback text argument is
        // null.
        finishSendWithTag(context, resultCode, data, encrypted, file, tags, callback, taskKey, null);
    }
    /**
     * Handles a send result that arrives outside sendWithTag. -3 clears the device's cache files
     * and sets CacheManager stopped. 0 settles the task as a success, or deletes the file, and
     * starts CacheManager. Any other code retries through uploadBatch with the payload's plain
     * text, or with tag when there is no payload.
     */
    private static void finishSendWithTag(Context context, int resultCode, JSONObject data, ReportPayload encrypted, File file, Set<String> tags, ReportCallBack callback, String taskKey, String tag) {
        String finishPrefix = NPStringFog.decode("");
        int result = resultCode;
        try {
            Logger2.debug(NPStringFog.decode(""), finishPrefix + tags + NPStringFog.decode("") + resultCode + NPStringFog.decode("") + taskKey + NPStringFog.decode("") + file);
            if (resultCode != -3) {
                switch (resultCode) {
                    case 0:
                        String appKey = JConstants.APP_KEY;
                        if (!TextUtils.isEmpty(taskKey)) {
                            completeTask(taskKey, true);
                        } else {
                            FileUtils.deleteRecursively(file);
                        }
                        CacheManager.start(context);
                        break;
                    default:
                        // A failed retry settles the task as a failure, which writes and unlocks
                        // its cache copy, and sets CacheManager stopped. A successful retry is
                        // handled like code 0.
                        result = uploadBatch(context, encrypted != null ? encrypted.getPlainText() : tag, tags);
                        if (result != 0) {
                            completeTask(taskKey, false);
                            CacheManager.setStopped(true);
                            break;
                        } else {
                            String appKey2 = JConstants.APP_KEY;
                            if (!TextUtils.isEmpty(taskKey)) {
                                completeTask(taskKey, true);
                            } else {
                                FileUtils.deleteRecursively(file);
                            }
                            CacheManager.start(context);
                            break;
                        }
                }
            } else {
                // result stays -3 here, so the settle step below treats the task as a failure and
                // the delayed payload is written after the files were cleared.
                CacheManager.clearFiles(context, new String[]{SdkCore.getUniqueId(context)});
                CacheManager.setStopped(true);
            }
        } catch (Throwable th) {
        }
        // Runs even if the block above threw, using the last value result held; a task that was
        // already settled has no entry left, so this does nothing.
        if (result == 0) {
            completeTask(taskKey, true);
        } else {
            completeTask(taskKey, false);
        }
        if (callback != null) {
            callback.onFinish(result);
        }
        if (TextUtils.isEmpty(taskKey)) {
            CacheManager.unlockFile(file);
        }
    }
    public static void finishSendFile(Context context, int resultCode, JSONObject data, File file, Set<String> tags, ReportCallBack callback, String taskKey, String tag) {
        finishSendWithTag(context, resultCode, data, null, file, tags, callback, taskKey, tag);
    }
    /**
     * Returns at once when the stop flag is set. Data without content only triggers
     * CacheManager.start. Anything else is parsed and uploaded on a TaskExecutor background task.
     */
    public static void reportIfValid(Context context, Object data) {
        String tag = NPStringFog.decode("");
        try {
            if (FlagStore.getFlag(context)) {
                Logger2.debug(tag, NPStringFog.decode(""));
                return;
            }
            if (hasContent(data)) {
                TaskExecutor.execute(NPStringFog.decode(""), new BaseTask(NPStringFog.decode("")) {
                    @Override
                    public void runTask() {
                        String message = NPStringFog.decode("");
                        try {
                            JSONArray dataArray = asJsonArray(data);
                            if (dataArray != null) {
                                Set<String> tags = parseTags(dataArray);
                                // Data carrying a known tag is written to cache files before
                                // sending (uploadFiles); other data is sent with a delayed
                                // ReportTask as the safety net (uploadNow).
                                if (hasKnownTag(tags)) {
                                    uploadFiles(context, dataArray, tags);
                                } else {
                                    uploadNow(context, dataArray, tags);
                                }
                            } else {
                                Logger2.debug(NPStringFog.decode(""), message + data + NPStringFog.decode(""));
                            }
                        } catch (Throwable th) {
                        }
                    }
                });
            } else {
                Logger2.debug(tag, NPStringFog.decode(""));
                CacheManager.start(context);
            }
        } catch (Throwable th) {
            ErrorLogger.logError(NPStringFog.decode(""), tag, th);
        }
    }
    public static JSONArray asJsonArray(Object data) {
        return toJsonArray(data);
    }
    /**
     * Puts the batch under a fixed key and then merges the device info into the same object. A
     * JSONException from put is ignored.
     */
    private static JSONObject buildPayload(JSONArray data, JSONObject deviceInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put(NPStringFog.decode(""), data);
        } catch (JSONException e) {
        }
        JsonUtils.mergeInto(json, deviceInfo);
        return json;
    }
    /**
     * A String counts when it is longer than 2 characters, so "{}" and "[]" do not count; it is
     * not parsed here. A JSONObject needs at least one key, and a JSONArray needs at least one
     * non-empty object. Anything else, null included, does not count.
     */
    private static boolean hasContent(Object data) {
        if (data instanceof String) {
            return ((String) data).length() > 2;
        } else if (data instanceof JSONObject) {
            return ((JSONObject) data).length() > 0;
        } else if (!(data instanceof JSONArray)) {
            return false;
        } else {
            return removeEmptyObjects((JSONArray) data).length() > 0;
        }
    }
    /**
     * Puts name and the stringified content into a Bundle, each only when present, and dispatches
     * it through PushInitializer. The nested catch tries logging once more if the first log call
     * throws.
     */
    public static void reportEvent(Context context, String name, Object content) {
        String errorMessage = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        try {
            Logger2.debug(tag, NPStringFog.decode(""));
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(name)) {
                bundle.putString(NPStringFog.decode(""), name);
            }
            if (hasContent(content)) {
                bundle.putString(NPStringFog.decode(""), content.toString());
            }
            PushInitializer.dispatchAction(context, NPStringFog.decode(""), bundle);
        } catch (Throwable th2) {
            try {
                Logger2.errorWithThrowable(tag, errorMessage, th2);
            } catch (Throwable th) {
                Logger2.errorWithThrowable(tag, errorMessage, th);
            }
        }
    }
    public static void uploadFiles(Context context, JSONArray data, Set<String> tags) {
        uploadWithFiles(context, data, tags);
    }
    /**
     * Like uploadBatches, but every batch is first written to a cache file and then sent with that
     * file, and no ReportTask is scheduled. Without device info the files are written but nothing
     * is sent.
     */
    private static void uploadWithFiles(Context context, JSONArray data, Set<String> tags) {
        String tag = NPStringFog.decode("");
        try {
            ReportStrategy reportConfig = ReportStrategy.getInstance().loadCache(context);
            String commonValue = reportConfig.commonValue(tags);
            JSONObject deviceInfo = buildReportInfo(context);
            boolean hasInfo = deviceInfo != null;
            String folder = File.separator + commonValue + File.separator + (hasInfo ? NPStringFog.decode("") : NPStringFog.decode(""));
            ArrayList<JSONArray> arrayList = splitByBytes(data, 40960, 204800);
            Integer result = null;
            int i = 0;
            int length = arrayList.size();
            while (i < length) {
                JSONArray arr = arrayList.get(i);
                try {
                    JSONObject buildPayload = buildPayload(arr, deviceInfo);
                    File file = CacheManager.writeCacheFile(context, folder, buildPayload, hasInfo);
                    if (hasInfo) {
                        result = send(context, tags, buildPayload, file, null);
                    }
                } catch (Throwable th) {
                    Logger2.warnAllWithThrowable(tag, NPStringFog.decode(""), th);
                }
                i++;
            }
            // Only the last batch's send result decides whether CacheManager.start runs.
            if (result != null && result.intValue() == 0) {
                CacheManager.start(context);
            }
        } catch (Throwable th2) {
            ErrorLogger.logThrowable(NPStringFog.decode(""), tag, th2);
        }
    }
    public static void reportSingle(Context context, JSONObject data, ReportCallBack callback) {
        // With the stop flag set, the callback, if any, gets -1 and nothing is sent.
        if (FlagStore.getFlag(context)) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            if (callback != null) {
                callback.onFinish(-1);
                return;
            }
            return;
        }
        uploadSingle(context, data, callback);
    }
    /**
     * Empty or null data only triggers CacheManager.start. Missing device info reports -1 to the
     * callback.
     */
    private static void uploadSingle(Context context, JSONObject data, ReportCallBack callback) {
        String tag = NPStringFog.decode("");
        try {
            if (data != null && data.length() > 0) {
                JSONObject deviceInfo = buildReportInfo(context);
                if (deviceInfo == null) {
                    Logger2.error(tag, NPStringFog.decode(""));
                    if (callback != null) {
                        callback.onFinish(-1);
                        return;
                    }
                    return;
                }
                Set<String> tags = new HashSet<>();
                // The single tag is that field's value, or an empty string when the key is
                // missing.
                String pageName = extractField(data);
                JSONObject report = buildPayload(new JSONArray().put(data), deviceInfo);
                tags.add(pageName);
                // Any non-zero result, including the TransportManager handoff (1), returns without
                // starting CacheManager. send itself has already reported non-handoff results to
                // the callback.
                if (send(context, tags, report, null, callback) != 0) {
                    return;
                }
            }
            CacheManager.start(context);
        } catch (Throwable th) {
            ErrorLogger.logThrowable(NPStringFog.decode(""), tag, th);
        }
    }
    private static boolean shouldSendFile(Context context, int i) {
        // Requires the enabled field, the ConfigStore setting, and an encrypted body under 204624
        // bytes.
        return enabled && ConfigStore.getValue(context, ConfigItem.flagSettingU()).booleanValue() && i < 204624;
    }
    public static boolean isReady() {
        return ready;
    }
    /**
     * Returns null when the install time is not positive, the unique id is blank, or anything
     * throws; callers treat null as cache-only (uploadBatches) or as failure (uploadSingle). MAC,
     * app key and network info are optional and are left out, with a notice, when absent.
     */
    public static JSONObject buildReportInfo(Context context) {
        String tag = NPStringFog.decode("");
        try {
            JSONObject info = new JSONObject();
            info.put(NPStringFog.decode(""), NPStringFog.decode(""));
            long appId = SdkCore.getInstallTime(context);
            if (appId <= 0) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return null;
            }
            info.put(NPStringFog.decode(""), appId);
            String deviceId = SdkCore.getUniqueId(context);
            if (ApkFileUtils.isNullOrBlank(deviceId)) {
                Logger2.error(tag, NPStringFog.decode(""));
                return null;
            }
            info.put(NPStringFog.decode(""), deviceId);
            ActionManager.getInstance().wrapSdkVersionInfo(info);
            info.put(NPStringFog.decode(""), PushInitializer.deviceInfo);
            String mac = SdkCore.getMacAddress(context);
            if (!ApkFileUtils.isNullOrBlank(mac)) {
                info.put(NPStringFog.decode(""), mac);
            } else {
                Logger2.notice(tag, NPStringFog.decode(""));
            }
            String appKey = ActionHandler.getAppKey(context);
            if (!TextUtils.isEmpty(appKey)) {
                info.put(NPStringFog.decode(""), appKey);
            } else {
                Logger2.notice(tag, NPStringFog.decode(""));
            }
            String network = NetworkUtils.getNetworkExtraInfo(context);
            if (TextUtils.isEmpty(network)) {
                // Falls back to the basic network string when the extra info is empty; if both are
                // empty the key is left out.
                network = NetworkUtils.getNetworkInfoString(context);
            }
            if (!TextUtils.isEmpty(network)) {
                info.put(NPStringFog.decode(""), network);
            }
            JSONArray services = ServiceInvoker.getInstance().getServices(context);
            info.put(NPStringFog.decode(""), services);
            return info;
        } catch (Throwable th) {
            ErrorLogger.logError(NPStringFog.decode(""), tag, th);
            return null;
        }
    }
    /**
     * Records the current time under the tag; repeating a tag refreshes its time, and an empty tag
     * is ignored.
     */
    public static void markSent(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            sentTimes.put(tag, System.currentTimeMillis());
            String message = NPStringFog.decode("") + tag;
            Logger2.debug(NPStringFog.decode(""), message);
        }
    }
    /**
     * Needs a global Context. If none is available nothing is scheduled, so completeTask later
     * finds no entry and no cache copy is ever written.
     */
    private static void scheduleTask(String fileName, JSONObject data, String taskKey) {
        Context context = AppContext.getContext(null);
        if (context != null) {
            try {
                ReportTask task = new ReportTask(context, taskKey, fileName, data);
                pendingTasks.put(task.tag, task);
                // The 500 ms delay gives a fast send time to settle the task before anything
                // touches the disk.
                handler.postDelayed(task, 500L);
            } catch (Throwable th) {
            }
        }
    }
    /**
     * Removing the callback stops a task that has not yet run from writing later. Success cancels
     * it, deleting any copy and unlocking; failure finishes it, writing the copy if needed and
     * unlocking. An empty or unknown key does nothing.
     */
    private static void completeTask(String taskKey, boolean success) {
        if (!TextUtils.isEmpty(taskKey)) {
            ReportTask task = pendingTasks.get(taskKey);
            if (task != null) {
                handler.removeCallbacks(task);
                if (success) {
                    task.cancel();
                } else {
                    task.finish();
                }
                pendingTasks.remove(task.tag);
            }
        }
    }
    /**
     * Prunes old entries first, then drops tags tried in the last ten minutes. If every tag is
     * recent, the full input is returned so there is still something to try. Example: {A, B} with
     * A marked 3 minutes ago gives {B}, and with both marked gives {A, B}.
     */
    private static LinkedHashSet<String> filterRecentTags(LinkedHashSet<String> tags) {
        if (tags != null && !tags.isEmpty()) {
            pruneSentTimes();
            LinkedHashSet<String> filtered = new LinkedHashSet<>();
            for (String tag : tags) {
                if (!sentTimes.containsKey(tag)) {
                    filtered.add(tag);
                }
            }
            boolean empty = filtered.isEmpty();
            String logTag = NPStringFog.decode("");
            if (empty) {
                Logger2.debug(logTag, NPStringFog.decode(""));
                return tags;
            }
            Logger2.debug(logTag, NPStringFog.decode("") + (tags.size() - filtered.size()) + NPStringFog.decode("") + tags.size() + NPStringFog.decode(""));
            return filtered;
        }
        return tags;
    }
    /**
     * A null object, or a missing array key (toStringSet of null), gives an empty set.
     */
    public static Set<String> parseTagsFromObject(JSONObject data) {
        if (data == null) {
            return new HashSet<>();
        }
        return toStringSet(data.optJSONArray(NPStringFog.decode("")));
    }
    // Drops sent-tag entries older than ten minutes
    private static void pruneSentTimes() {
        try {
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<String, Long>> iterator = sentTimes.entrySet().iterator();
            while (iterator.hasNext()) {
                // 600000 ms is ten minutes; an entry exactly ten minutes old is kept.
                if (now - iterator.next().getValue() > 600000L) {
                    iterator.remove();
                }
            }
        } catch (Throwable th) {
            Logger2.errorWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), th);
        }
    }
    /**
     * Carries one encrypted report: the compressed and encrypted body, the plain text it came
     * from, the cipher token, a tag class and the ids used to build it.
     */
    public static class ReportPayload {
        private long appId;
        private String deviceId;
        private byte[] encryptedBody;
        private String plainText;
        private int channel;
        private int tagType;
        private AdIdService.CipherToken encryptionInfo;
        /**
         * Built-in host and path pairs used when RemoteConfigCache has no config: the first pair
         * for the primary side, the second pair for the secondary side.
         */
        private static final String defaultHost = StringDecoder.decode(new byte[]{});
        private static final String defaultPath = StringDecoder.decode(new byte[]{});
        private static final String fallbackHost = StringDecoder.decode(new byte[]{});
        private static final String fallbackPath = StringDecoder.decode(new byte[]{});
        public byte[] getEncryptedBody() {
            return this.encryptedBody;
        }
        public int getTagType() {
            return this.tagType;
        }
        public AdIdService.CipherToken getEncryptionInfo() {
            return this.encryptionInfo;
        }
        /**
         * Maps a set of exactly one of four fixed tags to 1 through 4; any other set, including
         * null or a set of several tags, gives 0.
         */
        private static int classifyTags(Set<String> tags) {
            if (tags != null && tags.size() == 1) {
                if (tags.contains(NPStringFog.decode(""))) {
                    return 1;
                }
                if (tags.contains(NPStringFog.decode(""))) {
                    return 2;
                }
                if (tags.contains(NPStringFog.decode(""))) {
                    return 3;
                }
                if (tags.contains(NPStringFog.decode(""))) {
                    return 4;
                }
            }
            return 0;
        }
        public String getDeviceId() {
            return this.deviceId;
        }
        public String getPlainText() {
            return this.plainText;
        }
        public long getAppId() {
            return this.appId;
        }
        public int getChannel() {
            return this.channel;
        }
        @Override
        public String toString() {
            return NPStringFog.decode("") + Arrays.toString(this.encryptedBody) + NPStringFog.decode("") + this.tagType + NPStringFog.decode("") + this.encryptionInfo + '}';
        }
        /**
         * Returns null when the install time is not positive, the getCarrier string is empty, or
         * encryption throws. useRemoteConfig picks the primary or secondary pair from the config,
         * or that side's built-in pair. channel records the config version, or 0 when there is no
         * config.
         */
        public static ReportPayload create(Context context, String jsonData, Set<String> tags, boolean useRemoteConfig) {
            String appKey = ReportManager2.tagB;
            long appId = SdkCore.getInstallTime(context);
            String deviceId = SdkCore.getCarrier(context);
            if (appId <= 0 || TextUtils.isEmpty(deviceId)) {
                return null;
            }
            String host;
            String path;
            int version;
            RemoteConfigCache.ConfigSet cfg = RemoteConfigCache.getConfig(useRemoteConfig);
            if (useRemoteConfig) {
                if (cfg == null) {
                    host = defaultHost;
                    path = defaultPath;
                    version = 0;
                } else {
                    host = cfg.primaryKey;
                    path = cfg.primaryValue;
                    version = cfg.version;
                }
            } else if (cfg == null) {
                host = fallbackHost;
                path = fallbackPath;
                version = 0;
            } else {
                host = cfg.secondaryKey;
                path = cfg.secondaryValue;
                version = cfg.version;
            }
            boolean pushEnabled = ProtocolClient.getPushEnabled(context);
            AdIdService.CipherToken token = AdIdService.CipherToken.create(context, appId + "", deviceId, host, path, pushEnabled);
            try {
                // The plain text is compressed by encryptUtf8 and then encrypted with the token's
                // data and tagB as the key.
                byte[] encrypted = AdIdService.aesCryptWithKey(encryptUtf8(jsonData), token.getEncryptedData(), appKey, true);
                ReportPayload result = new ReportPayload();
                result.plainText = jsonData;
                result.encryptionInfo = token;
                result.encryptedBody = encrypted;
                result.tagType = classifyTags(tags);
                result.appId = appId;
                result.deviceId = deviceId;
                result.channel = version;
                return result;
            } catch (Throwable th) {
                return null;
            }
        }
        /**
         * Returns MediaItem.gzip of the string's bytes in the platform default charset, or null
         * with a warning if that throws.
         */
        private static byte[] encryptUtf8(String content) {
            try {
                return MediaItem.gzip(content.getBytes());
            } catch (Throwable th) {
                Logger2.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), th);
                return null;
            }
        }
    }
    /**
     * A delayed task that writes one batch to a cache file if the send has not settled within the
     * handler delay. All access to processed and outputFile happens under the object's lock, so
     * the handler thread and a sender thread cannot both write or both clean up.
     */
    public static class ReportTask extends BaseTask {
        public Context context;
        public JSONObject jsonObject;
        public long createdAt;
        public File outputFile;
        public String tag;
        public String name;
        public boolean processed = false;
        public ReportTask(Context context, String tag, String name, JSONObject data) {
            this.context = context;
            this.tag = tag;
            this.name = name;
            this.jsonObject = data;
            this.createdAt = SystemClock.elapsedRealtime();
        }
        // Writes the payload to a cache file once, unless the task was already handled
        @Override
        public void runTask() {
            String message = NPStringFog.decode("");
            synchronized (this) {
                if (this.processed) {
                    Logger2.debug(NPStringFog.decode(""), message + this.tag + NPStringFog.decode(""));
                } else {
                    this.processed = true;
                    this.outputFile = CacheManager.writeCacheFile(this.context, this.name, this.jsonObject, true);
                    if (this.outputFile != null) {
                        // The lookup misses once completeTask has removed the entry; replace then
                        // changes nothing, because it only updates a key that is present.
                        ReportTask task = (ReportTask) ReportManager2.getPendingTasks().get(this.tag);
                        if (task != null) {
                            task.outputFile = this.outputFile;
                            ReportManager2.getPendingTasks().replace(this.tag, task);
                        }
                    }
                }
            }
        }
        /**
         * Sets processed so a later runTask writes nothing, deletes any copy already written, then
         * unlocks it.
         */
        public void cancel() {
            String message = NPStringFog.decode("");
            synchronized (this) {
                Logger2.debug(NPStringFog.decode(""), message + this.tag);
                this.processed = true;
                if (this.outputFile != null) {
                    FileUtils.deleteRecursively(this.outputFile);
                }
                deleteFile();
            }
        }
        /**
         * Writes the copy now if runTask has not yet done so, then unlocks it and leaves the file
         * in place. The nested runTask takes the same lock again, which Java allows.
         */
        public void finish() {
            String message = NPStringFog.decode("");
            synchronized (this) {
                Logger2.debug(NPStringFog.decode(""), message + this.tag);
                runTask();
                deleteFile();
            }
        }
        /**
         * Only unlocks outputFile through CacheManager when it is set; the file is left on disk.
         */
        private void deleteFile() {
            File file = this.outputFile;
            if (file != null) {
                CacheManager.unlockFile(file);
            }
        }
    }
}
