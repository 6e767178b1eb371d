/*
 * Collects small keyed events as Bundles, merges them into a JSON cache file, and uploads the
 * cached items in size-bounded chunks no more often than once an hour. enqueue puts each Bundle on
 * a lock-free queue and schedules flushTask, which hands a drain to TaskExecutor; the drain
 * empties the queue and saveBundles merges each Bundle into the file, counting repeats per key.
 * flush moves the cache file aside, splits its data array with chunkByteLimit, sends each chunk
 * with its index and total, then records the send time that isReportDue checks. The enabled flag,
 * read from ConfigStore at construction and changed by setEnabled, gates both enqueue and flush.
 */
package cn.jiguang.cache;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.util.AppContext;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.TaskScheduler;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.report.ReportSender;
import cn.jiguang.log.ErrorLogger;

public class ReportCache {
    private Context context;
    private static HashMap<Integer, String> codeMap = new HashMap();
    private static List<String> keyList = new ArrayList();
    /**
     * Checked on every enqueue and flush; while false, new Bundles are dropped and no upload
     * starts.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * True while a drain task is running, so flushTask does not start another drain.
     */
    private AtomicBoolean flushing = new AtomicBoolean(false);
    private final ConcurrentLinkedQueue<Bundle> queue = new ConcurrentLinkedQueue();
    /**
     * Counts Bundles offered but not yet drained; enqueue uses it to choose how soon to flush.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (!ReportCache.this.flushing.get()) {
                ReportCache.this.drainQueue();
            }

        }
    };
    /**
     * Key fields and time of the last Bundle recorded by isDuplicate; static, so shared by every
     * caller of the single instance.
     */
    private static Bundle lastBundle;
    private static long lastTime;

    public static ReportCache getInstance() {
        return ReportCache.InstanceHolder.getInstance();
    }

    /**
     * Private so the instance comes only from InstanceHolder; reads the stored enabled flag using
     * the application context.
     */
    private ReportCache() {
        this.context = AppContext.getContext();
        this.enabled.set(ConfigStore.getValue(this.context, ConfigItem.flagSettingH()).booleanValue());
        String tag = NPStringFog.decode("");
        StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
        sb.append(this.enabled.get());
        Logger2.debug(tag, sb.toString());
    }

    // Splits the items into arrays of at most 102400 encoded bytes each.
    private static ArrayList<JSONArray> chunkByteLimit(JSONArray list) {
        String TAG = NPStringFog.decode("");
        // A null or empty input gives null rather than an empty list; encoding failures and any
        // other throwable also give null.
        if (list != null && list.length() != 0) {
            try {
                int bytes = 0;
                JSONArray cur = new JSONArray();
                ArrayList<JSONArray> bucket = new ArrayList();

                for(int j = 0; j < list.length(); ++j) {
                    JSONObject item = list.optJSONObject(j);
                    // Null and empty objects are skipped and add nothing to the byte count.
                    if (item != null && item.length() != 0) {
                        byte[] jsbytes = item.toString().getBytes(NPStringFog.decode(""));
                        int jsLen = jsbytes.length;
                        bytes += jsLen;
                        // Example with items of 60000, 50000 and 30000 bytes: the second pushes
                        // the total to 110000, so the first chunk closes with one item and the
                        // count restarts at 50000; the third brings it to 80000 and joins it,
                        // giving two chunks. An item over the limit on its own still gets a chunk
                        // to itself.
                        if (bytes > 102400) {
                            if (cur.length() > 0) {
                                bucket.add(cur);
                            }

                            cur = new JSONArray();
                            cur.put(item);
                            bytes = jsLen;
                        } else {
                            cur.put(item);
                        }
                    }
                }

                if (cur.length() > 0) {
                    bucket.add(cur);
                }

                return bucket;
            } catch (UnsupportedEncodingException e) {
                Logger2.warn(TAG, NPStringFog.decode("") + e.getMessage());
                return null;
            } catch (Throwable e) {
                ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), TAG);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Both addCode and addNumber queue the number's decimal text as the key with a constant value,
     * differing only in that constant.
     */
    public void addCode(int code) {
        this.addPair("" + code, NPStringFog.decode(""));
    }

    public void addNumber(int num) {
        this.addPair("" + num, NPStringFog.decode(""));
    }

    /**
     * Exceptions while building the Bundle are swallowed, so a failed add queues nothing.
     */
    public void addPair(String key, String value) {
        try {
            Bundle b = new Bundle();
            b.putString(NPStringFog.decode(""), key);
            b.putString(NPStringFog.decode(""), value);
            this.enqueue(b);
        } catch (Throwable e) {
        }

    }

    public void enqueue(Bundle bundle) {
        // A null Bundle or a disabled cache drops the item without counting it.
        if (this.enabled.get() && bundle != null) {
            boolean offered = this.queue.offer(bundle);
            if (offered) {
                int size = this.pendingCount.incrementAndGet();
                TaskScheduler scheduler;
                // At 50 or more pending Bundles the flush is scheduled at once, otherwise after
                // 500 ms.
                if (size >= 50) {
                    scheduler = TaskScheduler.getInstance();
                    scheduler.schedule(NPStringFog.decode(""), this.flushTask, 0L);
                } else {
                    scheduler = TaskScheduler.getInstance();
                    scheduler.schedule(NPStringFog.decode(""), this.flushTask, 500L);
                }
            }

        }
    }

    /**
     * Polls until the queue is empty, decrementing pendingCount for each Bundle, and hands the
     * batch to saveBundles; flushing is cleared in finally even if saving throws.
     */
    private void drainQueue() {
        TaskExecutor.submit(NPStringFog.decode(""), new BaseTask() {
            @Override
            public void execute() {
                ReportCache.this.flushing.set(true);

                try {
                    ArrayList pending = new ArrayList();

                    Bundle b;
                    while((b = ReportCache.this.queue.poll()) != null) {
                        pending.add(b);
                        ReportCache.this.pendingCount.decrementAndGet();
                    }

                    if (!pending.isEmpty()) {
                        ReportCache.this.saveBundles(pending);
                        return;
                    }
                } finally {
                    ReportCache.this.flushing.set(false);
                }

            }
        });
    }

    /**
     * Reads the cache file once, merges each Bundle into its data array and writes the file back
     * once; a missing file starts a new object, and any throwable drops the whole batch without
     * writing.
     */
    private void saveBundles(List<Bundle> bundles) {
        String K_SPECIAL = NPStringFog.decode("");
        String K_KEY = NPStringFog.decode("");
        String K_DATA = NPStringFog.decode("");
        String F_CACHE = NPStringFog.decode("");
        String K_EXTRA = NPStringFog.decode("");
        if (this.context != null && bundles != null && !bundles.isEmpty()) {
            try {
                JSONObject jsonObj = FileUtils.readJsonObject(F_CACHE);
                if (jsonObj == null) {
                    jsonObj = new JSONObject();
                }

                for (Bundle b : bundles) {
                    if (b == null) {
                        continue;
                    }

                    JSONArray dataList = jsonObj.optJSONArray(K_DATA);
                    if (dataList == null) {
                        dataList = new JSONArray();
                    }

                    String key = b.getString(K_KEY);
                    // Bundles without a key are skipped; only the special key goes through the 300
                    // ms duplicate check, since the check runs only when the key matches.
                    if (TextUtils.isEmpty(key) || key.equals(K_SPECIAL) && this.isDuplicate(b)) {
                        continue;
                    }

                    JSONObject jsonItem = null;

                    for(int i = 0; i < dataList.length(); ++i) {
                        JSONObject item = (JSONObject)dataList.get(i);
                        if (item != null) {
                            String keyTemp = item.optString(K_KEY);
                            if (!TextUtils.isEmpty(keyTemp) && keyTemp.equals(key)) {
                                // For the special key, an existing item that has the extra field
                                // matches only when both extras are non-empty and equal; otherwise
                                // the search moves on to later items. An item without the extra
                                // field matches on key alone.
                                if (K_SPECIAL.equals(key) && item.has(K_EXTRA)) {
                                    String now = b.getString(K_EXTRA);
                                    String old = item.getString(K_EXTRA);
                                    if (TextUtils.isEmpty(now) || TextUtils.isEmpty(old) || !old.equals(now)) {
                                        continue;
                                    }

                                    jsonItem = this.mergeBundle(item, b);
                                    // The matched item is removed and the merged copy appended at
                                    // the end, so the most recently updated key moves last.
                                    dataList.remove(i);
                                    break;
                                }

                                jsonItem = this.mergeBundle(item, b);
                                dataList.remove(i);
                                break;
                            }
                        }
                    }

                    // No match means a new item built from the Bundle alone.
                    if (jsonItem == null) {
                        jsonItem = this.mergeBundle(null, b);
                    }

                    dataList.put(jsonItem);
                    jsonObj.put(K_DATA, dataList);
                }

                FileUtils.writeJsonObject(F_CACHE, jsonObj);
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + jsonObj);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Does nothing when disabled or when no upload is due. Otherwise, on TaskExecutor, the cache
     * file is copied to a second file and deleted, so Bundles saved during the upload go into a
     * new cache file.
     */
    public void flush() {
        boolean status = this.enabled.get();
        String TAG = NPStringFog.decode("");
        StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
        sb.append(status);
        Logger2.debug(TAG, sb.toString());
        if (status) {
            TaskExecutor.submit(NPStringFog.decode(""), new BaseTask() {
                @Override
                public void execute() {
                    String DATA = NPStringFog.decode("");
                    String F_CACHE = NPStringFog.decode("");
                    String SS_CACHE = NPStringFog.decode("");
                    String prefix = NPStringFog.decode("");

                    try {
                        String TAG = NPStringFog.decode("");
                        Context context = ReportCache.this.context;
                        if (context == null) {
                            Logger2.debug(TAG, NPStringFog.decode(""));
                            return;
                        } else if (!ReportCache.this.isReportDue()) {
                            Logger2.debug(TAG, NPStringFog.decode(""));
                            return;
                        } else {
                            FileUtils.copyFile(F_CACHE, SS_CACHE);
                            FileUtils.deleteFileByName(F_CACHE);
                            Logger2.debug(TAG, NPStringFog.decode(""));
                            JSONObject jsonObj = FileUtils.readJsonObject(SS_CACHE);
                            Logger2.debug(TAG, prefix + jsonObj);
                            if (jsonObj == null) {
                                jsonObj = new JSONObject();
                            }

                            JSONArray jsonDataArr = jsonObj.optJSONArray(DATA);
                            if (jsonDataArr == null) {
                                jsonDataArr = new JSONArray();
                            }

                            if (jsonDataArr.length() == 0) {
                                Logger2.debug(TAG, NPStringFog.decode(""));
                            } else {
                                // Each chunk is sent as its own object with a 1-based index, the
                                // total chunk count, the chunk itself and a random UUID string.
                                ArrayList<JSONArray> jsonArrayBucket = ReportCache.splitIntoChunks(jsonDataArr);
                                if (jsonArrayBucket != null && !jsonArrayBucket.isEmpty()) {
                                    int total = jsonArrayBucket.size();

                                    for(int j = 0; j < total; ++j) {
                                        JSONObject jsonObject = new JSONObject();
                                        JSONArray jsArrObj = jsonArrayBucket.get(j);
                                        jsonObject.put(NPStringFog.decode(""), j + 1);
                                        jsonObject.put(NPStringFog.decode(""), total);
                                        jsonObject.put(DATA, jsArrObj);
                                        jsonObject.put(NPStringFog.decode(""), UUID.randomUUID().toString());
                                        ReportSender.send(ReportCache.this.context, jsonObject, NPStringFog.decode(""));
                                    }

                                    // The send time is recorded and the snapshot deleted only when
                                    // at least one chunk was built; an empty data array leaves
                                    // both the snapshot file and the last time unchanged.
                                    ConfigStore.setValues(ReportCache.this.context, new ConfigItem[]{ConfigItem.counterPrefixedB().withValue(Long.valueOf(System.currentTimeMillis()))});
                                    FileUtils.deleteFileByName(SS_CACHE);
                                }

                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    /**
     * The instance is created when InstanceHolder is first used, and class initialisation makes
     * that happen once even across threads.
     */
    public static final class InstanceHolder {
        private static final ReportCache INSTANCE = new ReportCache();

        public static ReportCache getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        String TAG = NPStringFog.decode("");
        StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
        sb.append(this.enabled.get());
        sb.append(NPStringFog.decode(""));
        sb.append(enabled);
        Logger2.debug(TAG, sb.toString());
    }

    // Due once an hour has passed since the last report.
    private boolean isReportDue() {
        long last = ConfigStore.getValue(this.context, ConfigItem.counterPrefixedB()).longValue();
        // Math.abs means a clock moved back by an hour or more also counts as due. Example: last
        // send at 1000000 and now at 4600000 gives 3600000, which is due.
        return Math.abs(System.currentTimeMillis() - last) >= 3600000L;
    }

    /**
     * Keeps only three named string fields, the ones isDuplicate compares.
     */
    private Bundle copyKeyFields(Bundle bundle) {
        Bundle out = new Bundle();
        String key1 = NPStringFog.decode("");
        out.putString(key1, bundle.getString(key1));
        String key2 = NPStringFog.decode("");
        out.putString(key2, bundle.getString(key2));
        String key3 = NPStringFog.decode("");
        out.putString(key3, bundle.getString(key3));
        return out;
    }

    /**
     * Equal when they are the same reference, or when both have the same size and every key's
     * value matches; nested Bundles are compared recursively, two nulls count as equal, and a
     * single null Bundle makes them unequal.
     */
    private boolean bundlesEqual(Bundle a, Bundle b) {
        if (a == b) {
            return true;
        } else if (a != null && b != null) {
            if (a.size() != b.size()) {
                return false;
            } else {
                for (String key : a.keySet()) {
                    Object va = a.get(key);
                    Object vb = b.get(key);
                    if (va == null) {
                        if (vb != null) {
                            return false;
                        }
                    } else if (va instanceof Bundle) {
                        if (!(vb instanceof Bundle) || !this.bundlesEqual((Bundle)va, (Bundle)vb)) {
                            return false;
                        }
                    } else if (!va.equals(vb)) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    // The same key fields seen again within 300 ms count as a duplicate.
    private boolean isDuplicate(Bundle bundle) {
        // The first call only records and returns false. A duplicate does not refresh the record,
        // so repeats are measured from the last non-duplicate Bundle.
        if (lastBundle == null) {
            this.recordLast(bundle);
            return false;
        } else {
            Bundle currentKeys = this.copyKeyFields(bundle);
            long now = System.currentTimeMillis();
            if (this.bundlesEqual(lastBundle, currentKeys) && now - lastTime < 300L) {
                return true;
            } else {
                this.recordLast(bundle);
                return false;
            }
        }
    }

    private void recordLast(Bundle bundle) {
        lastBundle = this.copyKeyFields(bundle);
        lastTime = System.currentTimeMillis();
    }

    /**
     * Keeps a per-type counter string in the item, made of type-and-count entries split by the
     * outer separator, with type and count split by the inner one. When the Bundle's type matches
     * an entry its count goes up by one, for example 2 becomes 3; otherwise the type is appended
     * with the suffix constant. The key and the data, parsed as a JSON object, then replace the
     * item's previous values.
     */
    private JSONObject mergeBundle(JSONObject jsonItem, Bundle bundle) {
        String K_DATA = NPStringFog.decode("");
        String K_KEY = NPStringFog.decode("");
        String SPLIT_I = NPStringFog.decode("");
        String SS_CACHE = NPStringFog.decode("");
        String SPLIT = NPStringFog.decode("");
        String REPORT_TYPE = NPStringFog.decode("");

        try {
            if (jsonItem == null) {
                jsonItem = new JSONObject();
            }

            // A Bundle without a type value leaves the item unchanged, or returns a new empty
            // object if none was given.
            if (TextUtils.isEmpty(bundle.getString(SS_CACHE))) {
                return jsonItem;
            }

            String ssValue = bundle.getString(SS_CACHE);
            boolean hasType = jsonItem.has(REPORT_TYPE);
            String SUFFIX = NPStringFog.decode("");
            if (hasType) {
                String[] itemArr = jsonItem.optString(REPORT_TYPE).split(SPLIT);
                StringBuilder itemBuilder = new StringBuilder();
                boolean flag = false;

                for(int i = 0; i < itemArr.length; ++i) {
                    String[] iArr = itemArr[i].split(SPLIT_I);
                    String itemKey = iArr[0];
                    // A malformed entry throws here; the catch then returns the item without the
                    // new counts, key or data.
                    int val = Integer.valueOf(iArr[1]);
                    itemBuilder.append(itemKey).append(SPLIT_I);
                    if (ssValue.equals(itemKey)) {
                        ++val;
                        itemBuilder.append(val);
                        flag = true;
                    } else {
                        itemBuilder.append(val);
                    }

                    if (i != itemArr.length - 1) {
                        itemBuilder.append(SPLIT);
                    }
                }

                if (!flag) {
                    itemBuilder.append(SPLIT).append(ssValue).append(SUFFIX);
                }

                jsonItem.put(REPORT_TYPE, itemBuilder.toString());
            } else {
                jsonItem.put(REPORT_TYPE, ssValue + SUFFIX);
            }

            jsonItem.put(K_KEY, bundle.getString(K_KEY));
            jsonItem.put(K_DATA, new JSONObject(bundle.getString(K_DATA)));
        } catch (Throwable e) {
        }

        return jsonItem;
    }

    /**
     * The static methods from here on give code outside the class access to the given instance's
     * private fields and methods.
     */
    public static Context getContext(ReportCache reportCache) {
        return reportCache.context;
    }

    public static boolean isDueFor(ReportCache reportCache) {
        return reportCache.isReportDue();
    }

    public static ArrayList splitIntoChunks(JSONArray jsonDataArr) {
        return chunkByteLimit(jsonDataArr);
    }

    public static void persistPending(ReportCache reportCache, List bundles) {
        reportCache.saveBundles(bundles);
    }

    public static void drainFor(ReportCache reportCache) {
        reportCache.drainQueue();
    }

    public static AtomicBoolean getFlushing(ReportCache reportCache) {
        return reportCache.flushing;
    }

    public static ConcurrentLinkedQueue getQueue(ReportCache reportCache) {
        return reportCache.queue;
    }

    public static AtomicInteger getPendingCount(ReportCache reportCache) {
        return reportCache.pendingCount;
    }
}
