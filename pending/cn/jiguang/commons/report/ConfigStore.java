/*
 * Gives callers read access to configuration values addressed by an integer request code. Every
 * read goes through getValue(int, boolean), which first rejects codes that
 * ResponseCodes.isKnownCode does not accept, logs the request and then hands the code and sync
 * flag to the one ResultDispatcher this instance holds. The typed getters and the two batch
 * getValues overloads all build on that path and convert or collect its result. They turn failures
 * into null, an empty map or the caller's default instead of throwing. The shared instance comes
 * from ConfigHolder2.instance().
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import kotlin.collections.unsigned.LogMessages;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 模块配置存储
 * 
 * 功能：
 * 1. 按请求码获取配置值
 * 2. 请求码合法性校验
 * 3. 批量获取
 * 4. 多类型值获取（int/String/List/指定类型）
 */
public final class ConfigStore {
    
    /**
     * One dispatcher per store instance; every read, single or batch, ends in its fetch call, so
     * replacing it changes where all values come from.
     */
    private final ResultDispatcher dispatcher = new ResultDispatcher();
    
    private ConfigStore() {
    }
    
    /**
     * The byte argument is not used; this public overload only runs the private constructor.
     */
    public ConfigStore(byte b) {
        this();
    }
    
    /**
     * 获取实例
     */
    public static ConfigStore getInstance() {
        // Creating and keeping the instance is left to ConfigHolder2; this method only forwards to
        // it.
        return ConfigHolder2.instance();
    }
    
    /**
     * 获取值（sync 为 false）
     *
     * @param key 请求码
     * @return 值
     */
    public final Object getValue(int key) {
        return getValue(key, false);
    }
    
    /**
     * 获取值
     *
     * @param key 请求码
     * @param sync 同步标志
     * @return 值，请求码无效时为 null
     */
    public final Object getValue(int key, boolean sync) {
        // Validation runs before any logging or dispatch, so an unknown code never reaches the
        // dispatcher and gives null, which callers cannot tell apart from a dispatcher result of
        // null.
        if (!isValidKey(Integer.valueOf(key))) {
            return null;
        }
        // The request text is built only for the debug log and has no effect on the fetch.
        String request = new StringBuilder(NPStringFog.decode(""))
                .append(key)
                .append(NPStringFog.decode(""))
                .append(sync)
                .toString();
        Logger2.debug(NPStringFog.decode(""), request);
        return dispatcher.fetch(key, sync);
    }


    /**
     * 验证请求码是否有效
     */
    private static boolean isValidKey(Integer key) {
        // Takes a boxed Integer so the batch loops can pass map keys that may be null; a null key
        // and a code not recognised by ResponseCodes each log a warning and give false, and any
        // exception thrown while checking also gives false instead of propagating.
        String TAG = NPStringFog.decode("");
        try {
            if (key == null) {
                Logger2.warnMessage(TAG, NPStringFog.decode(""));
                return false;
            }
            
            if (ResponseCodes.isKnownCode(key)) {
                return true;
            }
            
            Logger2.warnMessage(TAG, NPStringFog.decode("") + key + NPStringFog.decode(""));
            return false;
        } catch (Throwable t) {
            return false;
        }
    }
    
    /**
     * 获取并转换为指定类型
     *
     * @param type 目标类型
     * @param key 请求码
     * @param sync 同步标志
     * @return 转换后的值
     */
    public final <T> T getTyped(Class<T> type, int key, boolean sync) {
        // Returns null when the code is rejected, when the fetched value is null, when the value
        // is not an instance of type (for example a Long when Integer.class is asked for), or when
        // anything throws; the isInstance check keeps cast from failing.
        try {
            Object value = getValue(key, sync);
            if (value == null) {
                return null;
            }
            if (type.isInstance(value)) {
                return type.cast(value);
            }
            return null;
        } catch (Throwable t) {
            ErrorLogger.warn(t, new StringBuilder(NPStringFog.decode("")).append(type.getSimpleName())
                            .append(NPStringFog.decode("")).append(key).append(NPStringFog.decode("")),
                    NPStringFog.decode(""));
            return null;
        }
    }
    
    /**
     * 批量获取多个值
     *
     * @param codes 请求码和同步标志的映射
     * @return 请求码到值的映射
     */
    public final Map<Integer, Object> getValues(Map<Integer, Boolean> codes) {
        // Each entry's Boolean is its sync flag, and a null flag counts as false. Invalid codes
        // are skipped, so they are absent from the result, while a valid code whose fetch returns
        // null is kept with a null value.
        String TAG = NPStringFog.decode("");
        String TAG2 = NPStringFog.decode("");

        // 输入验证
        if (codes == null || codes.isEmpty()) {
            return Collections.emptyMap();
        }

        // Sized from the input so the map need not grow while filling; the result is a new mutable
        // HashMap, unlike the immutable empty map returned for null or empty input.
        HashMap<Integer, Object> result = new HashMap<Integer, Object>(codes.size());
        
        for (Map.Entry<Integer, Boolean> entry : codes.entrySet()) {
            Integer key = entry.getKey();
            Boolean sync = entry.getValue();

            // The inner catch logs a failed fetch for one key and moves on; the outer catch takes
            // anything thrown by validation or by that logging, so one bad entry never stops the
            // loop.
            try {
                if (!isValidKey(key)) {
                    continue;
                }

                // 单个配置项异常不影响其他配置项
                try {
                    // getValue validates the key again, so each accepted key is checked twice.
                    Object value = getValue(key, sync != null ? sync : false);
                    result.put(key, value);
                } catch (Throwable t) {
                    Logger2.errorMessage(TAG2, TAG + key + NPStringFog.decode("") + t.getMessage());
                }
            } catch (Throwable t) {
                ErrorLogger.error(t, new StringBuilder(TAG).append(key).append(NPStringFog.decode("")), TAG2);
            }
        }

        return result;
    }
    
    /**
     * 批量获取多个值（sync 为 false）
     *
     * @param codes 请求码集合
     * @return 请求码到值的映射
     */
    public final Map<Integer, Object> getValues(Set<Integer> codes) {
        // Works like the map overload but fetches every code with sync false; a null element is
        // skipped because isValidKey rejects it.
        String TAG = NPStringFog.decode("");
        String TAG2 = NPStringFog.decode("");

        // 输入验证
        if (codes == null || codes.isEmpty()) {
            return Collections.emptyMap();
        }

        HashMap<Integer, Object> result = new HashMap<Integer, Object>(codes.size());
        
        for (Integer key : codes) {
            try {
                if (!isValidKey(key)) {
                    continue;
                }

                // 单个配置项异常不影响其他配置项
                try {
                    Object value = getValue(key, false);
                    result.put(key, value);
                } catch (Throwable t) {
                    Logger2.errorMessage(TAG2, TAG + key + NPStringFog.decode("") + t.getMessage());
                }
            } catch (Throwable t) {
                ErrorLogger.error(t, new StringBuilder(TAG).append(key).append(NPStringFog.decode("")), TAG2);
            }
        }

        return result;
    }

    /**
     * 获取整数值
     *
     * @param key 请求码
     * @param sync 同步标志
     * @param defaultValue 默认值
     * @return 整数值
     */
    public final int getInt(int key, boolean sync, int defaultValue) {
        // Conversion order: an Integer is returned as is, any other Number is narrowed with
        // intValue (3.9 gives 3, a long beyond int range wraps), and a String is parsed, so "12"
        // gives 12 while "abc" throws, is logged and yields defaultValue. Null, a rejected code or
        // any other type also ends at defaultValue.
        try {
            Object value = getValue(key, sync);
            if (value instanceof Integer) {
                return (Integer) value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String) {
                return Integer.parseInt((String) value);
            }
        } catch (Throwable t) {
            ErrorLogger.warn(t, LogMessages.compose(key, NPStringFog.decode(""), NPStringFog.decode("")), NPStringFog.decode(""));
        }
        return defaultValue;
    }

    /**
     * 获取字符串值
     *
     * @param key 请求码
     * @param sync 同步标志
     * @return 字符串值
     */
    public final String getString(int key, boolean sync) {
        try {
            // A null value gives null; other values are rendered with toString, so an Integer 5
            // becomes "5".
            Object value = getValue(key, sync);
            if (value == null) {
                return null;
            }
            if (value instanceof String) {
                return (String) value;
            }
            return value.toString();
        } catch (Throwable t) {
            ErrorLogger.warn(t, LogMessages.compose(key, NPStringFog.decode(""), NPStringFog.decode("")), NPStringFog.decode(""));
        }
        return null;
    }

    /**
     * 获取列表值
     *
     * @param key 请求码
     * @param sync 同步标志
     * @return 列表值
     */
    @SuppressWarnings("unchecked")
    public final <T> List<T> getList(int key, boolean sync) {
        try {
            Object value = getValue(key, sync);
            // Only the raw List type is checked; elements are not checked against T, so a mismatch
            // shows up only when an element is used as T.
            if (value instanceof List) {
                return (List<T>) value;
            }
        } catch (Throwable t) {
            ErrorLogger.warn(t, LogMessages.compose(key, NPStringFog.decode(""), NPStringFog.decode("")), NPStringFog.decode(""));
        }
        return null;
    }
}
