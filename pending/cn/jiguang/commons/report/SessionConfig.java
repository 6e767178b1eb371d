/*
 * Holds session state: in-memory flags, a cached first timestamp and a clock offset, with most
 * persistent values kept in PrefsStore. restoreFromBundle is the write path, copying each key
 * present in a Bundle into PrefsStore or an atomic field, each inside its own try. Reads go
 * through the static PrefsStore getters, isEnabled with its lazily loaded cache, and
 * getFirstTimestamp, which checks memory, then PrefsStore, then SharedPreferences under lock.
 * Report times pass through toSeconds, which adds the offset from computeTimeOffset.
 */
package cn.jiguang.commons.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.commons.message.MessageSender;
import cn.jiguang.log.ErrorLogger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 会话配置
 * 
 * 功能：
 * 1. 从 Bundle 恢复配置并写入本地存储
 * 2. Base64 编码
 * 3. 读取已存储的值
 * 4. 开关状态
 * 5. 时间戳与时间偏移管理
 */
public final class SessionConfig {
    
    /**
     * Null means not loaded yet; isEnabled fills it from PrefsStore and setEnabled overwrites it,
     * both while holding this instance's monitor.
     */
    private volatile Boolean enabledCache;
    private AtomicBoolean restricted = new AtomicBoolean();
    private AtomicBoolean verbose = new AtomicBoolean();
    /**
     * Starts true, so isAllowed reports true until a Bundle sets it otherwise.
     */
    private AtomicBoolean allowed = new AtomicBoolean(true);
    /**
     * Set to true by restoreFromBundle when the Bundle carries the key it stores next to the push
     * id; isPaused returns this flag.
     */
    private AtomicBoolean restored = new AtomicBoolean(false);
    /**
     * Zero in either field means the offset is not known yet; computeTimeOffset loads both from
     * PrefsStore and keeps them once both are non-zero.
     */
    private volatile long syncTime;
    private volatile long localTime;
    private AtomicReference<Byte> lastSource = new AtomicReference<Byte>();
    /**
     * Zero means nothing cached; only positive values are stored here, which is why the fast path
     * in getFirstTimestamp tests cached > 0.
     */
    private final AtomicLong cachedTimestamp = new AtomicLong(0L);
    /**
     * Held by both the write-and-verify step in restoreFromBundle and the slow load in
     * loadStoredTimestamp, so those two paths never run at the same time.
     */
    private final Object lock = new Object(); // 同步锁
    
    // ==================== 事件上报去重标志 ====================
    // 用于确保同一种场景只上报一次，避免日志轰炸
    private final AtomicBoolean sharedPrefsReadFailed = new AtomicBoolean(false);      // 进入加载流程上报标志
    private final AtomicBoolean sharedPrefsEmpty = new AtomicBoolean(false);           // 空数据上报标志
    private final AtomicBoolean decodeFailed = new AtomicBoolean(false);              // 解密失败上报标志
    private final AtomicBoolean invalidTimestamp = new AtomicBoolean(false);          // 无效时间戳上报标志
    private final AtomicBoolean timestampStored = new AtomicBoolean(false);            // 成功存入内存上报标志
    private final AtomicBoolean timestampLoadFailed = new AtomicBoolean(false);        // 加载异常上报标志
    private final AtomicBoolean timestampSaveFailed = new AtomicBoolean(false);          // 存储失败上报标志
    private final AtomicBoolean timestampReadFailed = new AtomicBoolean(false);        // 读取失败上报标志
    
    private SessionConfig() {
    }
    
    /**
     * The byte parameter is ignored; this public overload only runs the private constructor.
     */
    public SessionConfig(byte b) {
        this();
    }
    
    /**
     * 获取实例
     */
    public static SessionConfig getInstance() {
        // The shared instance is supplied by NetworkState.instance().
        return NetworkState.instance();
    }
    
    /**
     * 时间戳加时间偏移后转秒
     */
    private long toSeconds(long millis) {
        // Adds the offset before dividing, and integer division truncates: millis 5,999 with an
        // offset of 1,000 gives 6,999 / 1000 = 6 seconds.
        return (millis + computeTimeOffset()) / 1000L;
    }
    
    /**
     * Base64 编码
     */
    public static String encodeBase64(long timestamp) {
        try {
            // Encodes the decimal text of the timestamp, not its binary form; flag 2 is
            // Base64.NO_WRAP, so no line break is appended. Any failure, such as an unsupported
            // charset name, returns an empty string.
            return Base64.encodeToString(String.valueOf(timestamp).getBytes(NPStringFog.decode("")), 2);
        } catch (Throwable t) {
            return "";
        }
    }
    
    public final boolean isRestricted() {
        return restricted.get();
    }
    
    /**
     * 从 Bundle 恢复配置
     */
    public final void restoreFromBundle(Bundle bundle) {
        // A null Bundle changes nothing.
        if (bundle == null) {
            return;
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                // The stored flag is the inverse of the Bundle boolean: true in the Bundle sets
                // the enabled state to false.
                setEnabled(!bundle.getBoolean(NPStringFog.decode("")));
            } catch (Throwable t) {
                ErrorLogger.warn(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                long firstTimestamp = bundle.getLong(NPStringFog.decode(""));
                // Zero or negative values are not stored and only report 3099.
                if (firstTimestamp > 0) {
                    // 加锁写入并校验
                    synchronized (lock) {
                        try {
                            PrefsStore store = PrefsStore.getInstance();
                            store.putLong2(NPStringFog.decode(""), firstTimestamp);
                            
                            // 写入后立即验证
                            long verified = store.getLong(NPStringFog.decode(""), 0);
                            
                            // The read-back right after the write confirms PrefsStore holds the
                            // value, and only when it matches is cachedTimestamp updated on this
                            // path.
                            if (verified == firstTimestamp) {
                                // 验证成功
                                cachedTimestamp.set(firstTimestamp);
                                EventReporter.getInstance().logSevere(3098);
                            } else {
                                // 验证失败
                                EventReporter.getInstance().logSevere(3117);
                            }
                        } catch (Throwable e) {
                            // Failures inside the locked block are reported and logged here, so
                            // they never reach the outer catch, which reports a different code.
                            EventReporter.getInstance().logSevere(3116);
                            String errorMsg = NPStringFog.decode("");
                            Logger2.warnMessage(NPStringFog.decode(""), errorMsg + e.getMessage());
                            // 不抛出异常，避免影响外层流程
                        }
                    }
                } else {
                    EventReporter.getInstance().logSevere(3099); // 接收到无效时间戳
                }
            } catch (Throwable e) {
                // 最外层捕获：getLong() 可能抛异常
                EventReporter.getInstance().logSevere(3115);
                String errorMsg = NPStringFog.decode("");
                ErrorLogger.warn(e, new StringBuilder(errorMsg), NPStringFog.decode(""));
            }
        }
        
        // The remaining keys follow one pattern: each is copied only if present, and any failure
        // is dropped silently with no report.
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                String sessionId = bundle.getString(NPStringFog.decode(""));
                PrefsStore.getInstance().putString2(NPStringFog.decode(""), sessionId);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                byte source = bundle.getByte(NPStringFog.decode(""));
                lastSource.set(source);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                String installId = bundle.getString(NPStringFog.decode(""));
                PrefsStore.getInstance().putString2(NPStringFog.decode(""), installId);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                // The flag is set before the value is read, so it becomes true even if the read or
                // either write below fails.
                restored.set(true);
                long pushId = bundle.getLong(NPStringFog.decode(""));
                PrefsStore.getInstance().putLong2(NPStringFog.decode(""), pushId);
                // A second entry records when this value was written, using the device clock
                // without the offset.
                PrefsStore.getInstance().putLong2(NPStringFog.decode(""), System.currentTimeMillis());
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                String queue = bundle.getString(NPStringFog.decode(""));
                PrefsStore.getInstance().putString2(NPStringFog.decode(""), queue);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                String storeMap = bundle.getString(NPStringFog.decode(""));
                PrefsStore.getInstance().putString2(NPStringFog.decode(""), storeMap);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                int metaCount = bundle.getInt(NPStringFog.decode(""));
                PrefsStore.getInstance().putInt2(NPStringFog.decode(""), metaCount);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                String cloudStrategy = bundle.getString(NPStringFog.decode(""));
                PrefsStore.getInstance().putString2(NPStringFog.decode(""), cloudStrategy);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                String attrConcat = bundle.getString(NPStringFog.decode(""));
                PrefsStore.getInstance().putString2(NPStringFog.decode(""), attrConcat);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                boolean restrictedFlag = bundle.getBoolean(NPStringFog.decode(""));
                restricted.set(restrictedFlag);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                boolean verboseFlag = bundle.getBoolean(NPStringFog.decode(""));
                verbose.set(verboseFlag);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                String appKey = bundle.getString(NPStringFog.decode(""));
                PrefsStore.getInstance().putString2(NPStringFog.decode(""), appKey);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                boolean allowFlag = bundle.getBoolean(NPStringFog.decode(""));
                allowed.set(allowFlag);
            } catch (Throwable t) {
            }
        }
        
        if (bundle.containsKey(NPStringFog.decode(""))) {
            try {
                // The -1 default applies when the value under the key is not an int; containsKey
                // has already ensured the key exists.
                int firstLaunchTime = bundle.getInt(NPStringFog.decode(""), -1);
                PrefsStore.getInstance().putInt2(NPStringFog.decode(""), firstLaunchTime);
            } catch (Throwable t) {
            }
        }
    }
    
    /**
     * 发送只含代码的 Bundle
     *
     * @param bundle 未使用
     * @param code 消息代码
     */
    public static void reportBundle(Bundle bundle, String code) {
        // The incoming Bundle is not read; a new Bundle holding only the code is sent.
        Bundle messageBundle = new Bundle();
        messageBundle.putString(NPStringFog.decode(""), code);
        MessageSender.sendBundle(messageBundle);
    }
    
    /**
     * 上报一次性事件（同一种场景只上报第一次）
     *
     * @param flag 去重标志
     * @param retCode 事件代码
     */
    private static void reportOnce(AtomicBoolean flag, int retCode) {
        // compareAndSet lets exactly one caller change the flag from false to true, so each flag
        // reports its code at most once per instance even under concurrent calls; no flag is ever
        // reset.
        if (flag.compareAndSet(false, true)) {
            EventReporter.getInstance().logSevere(retCode);
        }
        // 否则跳过，不上报
    }
    
    /**
     * 添加报告字段并提交
     *
     * @param report JSON目标对象
     * @param field 字段值
     */
    public final void addReportFields(JSONObject report, String field) {
        // Nothing is added or sent when report is null or isEnabled() returns true.
        if (report == null || isEnabled()) {
            return;
        }
        
        try {
            report.put(NPStringFog.decode(""), field);
            
            // 设置时间戳字段
            String timeField;
            long timeValue;
            
            // Both branches take the current time; they differ only in the field name written.
            if (TextUtils.equals(field, NPStringFog.decode(""))) {
                timeField = NPStringFog.decode("");
                timeValue = System.currentTimeMillis();
            } else {
                timeField = NPStringFog.decode("");
                timeValue = System.currentTimeMillis();
            }
            
            // The time goes in as offset-adjusted seconds through toSeconds.
            report.put(timeField, toSeconds(timeValue));
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + field + NPStringFog.decode("") + report.length());
            
            MessageSender.sendReport(report);
        } catch (Throwable t) {
            // Any failure, in the JSON puts or in sending, ends the call silently.
            return;
        }
    }
    
    /**
     * 设置启用状态
     */
    private synchronized void setEnabled(boolean enabled) {
        // Skips the store write when the value is unchanged; isEnabled may load the cache first
        // here, and entering its synchronized block is allowed because this method already holds
        // the same monitor.
        if (isEnabled() == enabled) {
            return;
        }
        enabledCache = enabled;
        PrefsStore.getInstance().putBoolean2(NPStringFog.decode(""), enabled);
    }
    
    /**
     * 比较两个会话是否相同
     *
     * @param sessionId1 会话ID 1
     * @param timestamp1 时间戳 1
     * @param sessionId2 会话ID 2
     * @param timestamp2 时间戳 2
     * @return 是否相同
     */
    public static boolean isSameSession(String sessionId1, long timestamp1, String sessionId2, long timestamp2) {
        // Timestamps must match first; after that an empty or null first id always gives false, so
        // two empty ids never count as one session, and a non-empty first id with a null second id
        // gives false through equals.
        if (timestamp1 != timestamp2) {
            return false;
        }
        if (!TextUtils.isEmpty(sessionId1)) {
            return sessionId1.equals(sessionId2);
        }
        return false;
    }
    
    /**
     * 获取会话 ID
     *
     * @return 会话 ID
     */
    public static String getSessionId() {
        // A missing entry reads as an empty string, as in the other static getters.
        return PrefsStore.getInstance().getString(NPStringFog.decode(""), "");
    }
    
    /**
     * 获取认证令牌
     *
     * @return 认证令牌
     */
    public static String getAuthToken() {
        return PrefsStore.getInstance().getString(NPStringFog.decode(""), "");
    }
    
    /**
     * 获取安装 ID
     *
     * @return 安装 ID
     */
    public static String getInstallId() {
        return PrefsStore.getInstance().getString(NPStringFog.decode(""), "");
    }
    
    /**
     * 获取推送 ID
     *
     * @return 推送 ID
     */
    public static String getPushId() {
        return PrefsStore.getInstance().getString(NPStringFog.decode(""), "");
    }
    
    /**
     * 获取存储的长整型值（时间戳）
     *
     * @return 时间戳
     */
    public static long getStoredLong() {
        // Returns 0 when nothing is stored.
        return PrefsStore.getInstance().getLong(NPStringFog.decode(""), 0L);
    }
    
    /**
     * 获取当前时间戳（秒，含时间偏移）
     *
     * @return 时间戳
     */
    public final long getCurrentTime() {
        return toSeconds(System.currentTimeMillis());
    }
    
    private volatile String cachedValue;

    /**
     * 获取渠道名称
     *
     * @return 渠道名称
     */
    public final String getChannelName() {
        // An empty cache counts as unset, so a lookup that produced "" is tried again on the next
        // call.
        if (!TextUtils.isEmpty(cachedValue)) {
            return cachedValue;
        }
        try {
            // When checkCoreClass() is false, returns "" without reflection and without caching
            // anything.
            if (!FeatureSwitches.getInstance().checkCoreClass()) {
                return "";
            }
            // Reads a public static field by reflection, which is why get takes null; a missing
            // class or field, or a value that is not a String, ends in the catch.
            String channel = (String) Class.forName(NPStringFog.decode("")).getField(NPStringFog.decode("")).get(null);
            cachedValue = channel == null ? "" : channel;
            return cachedValue;
        } catch (Throwable t) {
            return cachedValue = "";
        }
    }
    
    /**
     * 检查是否允许发送
     *
     * @return 是否允许
     */
    public final boolean isAllowed() {
        return allowed.get();
    }
    
    /**
     * 检查是否启用
     *
     * @return 是否启用
     */
    public final boolean isEnabled() {
        // The volatile field is read once without locking, and only a null value leads to the
        // locked load.
        Boolean cached = enabledCache;
        if (cached != null) {
            return cached;
        }

        // Context 为 null 时直接返回 false，不缓存，下次重试
        if (AppContext.getContext() == null) {
            // Returns false without caching while AppContext has no context, so a later call can
            // still load the stored value.
            return false;
        }

        synchronized (this) {
            if (enabledCache == null) {
                enabledCache = PrefsStore.getInstance().getBoolean(NPStringFog.decode(""), false);
            }
            // A missing preference reads as false.
            return enabledCache;
        }
    }
    
    /**
     * 检查是否已恢复
     *
     * @return 是否已恢复
     */
    public final boolean isPaused() {
        return restored.get();
    }
    
    /**
     * 获取存储的时间戳
     * 
     * - 内存有缓存时直接返回
     * - 否则先查 PrefsStore，再加锁从 SharedPreferences 加载 → 解密 → 验证 → 缓存
     *
     * @return 时间戳（毫秒），加载失败返回 0
     */
    public final long getFirstTimestamp() {
        // 第一次检查：如果内存有缓存，立即返回
        long cached = cachedTimestamp.get();
        // Fast path with no locking.
        if (cached > 0) {
            return cached;
        }
        
        try {
            PrefsStore newStore = PrefsStore.getInstance();
            long newStoreValue = newStore.getLong(NPStringFog.decode(""), 0);
            if (newStoreValue > 0) {
                // compareAndSet from 0 keeps a value another thread has already cached, and the
                // method returns whichever value is in place.
                cachedTimestamp.compareAndSet(0, newStoreValue);
                return cachedTimestamp.get();
            }
        } catch (Throwable e) {
            // A failed PrefsStore read falls through to the SharedPreferences load.
            reportOnce(timestampReadFailed, 3131);
        }
        
        return loadStoredTimestamp();
    }

    /**
     * 从 SharedPreferences 加载已存储的时间戳
     *
     * @return 时间戳（毫秒），无存储返回 0
     */
    private long loadStoredTimestamp() {
        synchronized (lock) {
            // 再次检查（防止进入锁等待期间被其他线程写入）
            long current = cachedTimestamp.get();
            // Checked again under the lock because another thread may have filled the cache while
            // this one waited.
            if (current > 0) {
                return current;
            }

            // 进入加载流程时上报，只报一次
            reportOnce(sharedPrefsReadFailed, 3124);

            try {
                // Mode 0 is Context.MODE_PRIVATE and a missing entry reads as an empty string; a
                // null context throws here and is reported as 3129 by the outer catch.
                String encrypted = AppContext.getContext()
                        .getSharedPreferences(NPStringFog.decode(""), 0)
                        .getString(NPStringFog.decode(""), "");

                // 如果 SharedPreferences 为空，上报
                if (TextUtils.isEmpty(encrypted)) {
                    reportOnce(sharedPrefsEmpty, 3125);
                    return 0L;
                }

                String decrypted = CipherUtil.decryptString(encrypted, "");
                
                // 如果解密失败，上报
                if (TextUtils.isEmpty(decrypted)) {
                    reportOnce(decodeFailed, 3126);
                    return 0L;
                }

                // Text that is not a number throws NumberFormatException, which the outer catch
                // reports as 3129.
                long value = Long.parseLong(decrypted);

                // If still no valid value, don't cache 0, return it directly
                if (value <= 0) {
                    reportOnce(invalidTimestamp, 3127);
                    return 0L;
                }

                // 成功读取并解码后，上报成功事件（只报一次）
                cachedTimestamp.set(value);
                // The cache is set before the PrefsStore copy, so the value is kept in memory and
                // returned even if the copy below fails.
                reportOnce(timestampStored, 3128);

                // Write once to PrefsStore for next read
                try {
                    PrefsStore newStore = PrefsStore.getInstance();
                    // The copy lets getFirstTimestamp find the value in PrefsStore whenever
                    // cachedTimestamp is empty, without reaching this locked load.
                    newStore.putLong2(NPStringFog.decode(""), value);
                    
                    // Verify save success
                    long verifyValue = newStore.getLong(NPStringFog.decode(""), 0);
                    if (verifyValue != value) {
                        // 存储失败时上报，只报一次
                        reportOnce(timestampSaveFailed, 3130);
                    }
                } catch (Throwable e) {
                    // 存储失败时上报，只报一次（包括异常情况）
                    reportOnce(timestampSaveFailed, 3130);
                }

                return value;
            } catch (Throwable t) {
                // 加载失败时上报，只报一次
                reportOnce(timestampLoadFailed, 3129);
                return 0L;
            }
        }
    }
    
    private long computeTimeOffset() {
        // The offset is sync time minus local time: with syncTime 10,000 and localTime 7,000,
        // 3,000 ms is added to each local reading.
        if (syncTime != 0 && localTime != 0) {
            return syncTime - localTime;
        }

        PrefsStore prefsStore = PrefsStore.getInstance();
        long storedSyncTime = prefsStore.getLong(NPStringFog.decode(""), 0);
        long storedLocalTime = prefsStore.getLong(NPStringFog.decode(""), 0);

        // Both stored values must be non-zero; otherwise the offset is 0 and nothing is kept, so
        // the next call reads PrefsStore again.
        if (storedLocalTime == 0 || storedSyncTime == 0) {
            return 0;
        }

        syncTime = storedSyncTime;
        localTime = storedLocalTime;
        return syncTime - localTime;
    }
}
