package cn.jiguang.commons.report;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 任务提交控制器，提供任务提交前的频率限制判断逻辑。
 */
public abstract class RateLimitedTask {

    // 判断频繁度，间隔执行

    /**
     * 构造方法。
     */
    public RateLimitedTask() {}

    /**
     * 获取任务唯一标识。
     *
     * @return 唯一任务 key（子类实现）。
     */
    public abstract String getTaskKey();

    /**
     * 私有方法：创建结果通知任务。
     *
     * @param key    任务 key
     * @param hasExtra 是否有额外数据
     * @param data   任务数据
     * @return 结果通知任务
     */
    private ResultNotifier createTask(String key, final boolean hasExtra, final JSONObject data) {
        return new ResultNotifier(this, key, data, hasExtra);
    }

    /**
     * 根据 key 读取保存的时间戳。
     *
     * @param key 任务 key
     * @return 保存的时间戳，读取失败时为 0
     */
    public static long getLastTime(final String key) {
        try {
            return PrefsStore.getInstance().getLong(key + NPStringFog.decode(""), 0);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return 0;
        }
    }

    /**
     * 提交任务（标志为 false，无附加数据）。
     *
     * @param priority 任务优先级
     */
    public final void submit(final TaskPriority priority) {
        submitInternal(priority, false, null);
    }

    /**
     * 提交任务并附带数据。
     *
     * @param priority 任务优先级
     * @param data     携带参数
     */
    public final void submitWithObject(final TaskPriority priority, final JSONObject data) {
        submitInternal(priority, true, data);
    }

    /**
     * 私有方法：生成任务并按频率限制提交。
     *
     * @param priority       任务优先级
     * @param hasCallback    是否有回调
     * @param data           携带参数
     */
    private void submitInternal(final TaskPriority priority, final boolean hasCallback, final JSONObject data) {
        try {
            // 1) 生成本次任务唯一标识 key
            final String taskKey = getTaskKey();

            // 2) 包装为可感知回调的 ResultNotifier 任务
            final ResultNotifier task = createTask(taskKey, hasCallback, data);

            // 3) 根据频率限制策略决定是否立即执行/延迟执行
            dispatch(taskKey, priority, task);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * 提交任务（标志为 true，无附加数据）。
     *
     * @param priority 任务优先级
     */
    public final void submitNow(final TaskPriority priority) {
        submitInternal(priority, true, null);
    }

    /**
     * 以当前时间更新目标任务保存的时间戳(静态)。
     */
    public static void saveTime(String k) {
        try {
            PrefsStore.getInstance().putLong2(k + NPStringFog.decode(""), System.currentTimeMillis());
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * 私有方法：根据频率限制策略决定任务的执行时机。
     */
    private void dispatch(final String key, final TaskPriority priority, final Runnable task) {
        try {
            // A) 读取该 key 的计数参数 code
            final int count = FrequencyLimiter.getInstance().getCode(key);

            // B) 读取该 key 的时长参数 duration
            final long duration = FrequencyLimiter.getInstance().durationOf(key);

            // C) 基于 code/duration 计算本任务的延迟时长
            final long delayMs = FrequencyLimiter.getInstance().accumulateTime(key, count, duration);
            if (delayMs <= 0) {
                // 立即提交至 TaskExecutor
                TaskExecutor.getInstance().execute(task, priority);
            } else {
                // 延迟提交，由 DelayedDispatch 包装真实任务
                TaskExecutor.getInstance().schedule(new DelayedDispatch(this, task, priority), delayMs, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, ErrorLogger.formatMessage(NPStringFog.decode(""), key, NPStringFog.decode("")),
                    NPStringFog.decode(""));
        }
    }

    /**
     * 回调通知，默认空实现。
     *
     * @param hasCallback 是否有回调
     * @param report      回调数据
     */
    public void onResult(final boolean hasCallback, final JSONObject report) {
    }

    /**
     * 由子类实现。
     */
    public abstract void onToggle(final boolean hasCallback);

    /**
     * 以当前时间保存执行任务的时间戳(静态)。
     */
    public static void saveTimeNow(String key) {
        try {
            PrefsStore.getInstance().putLong2(key + NPStringFog.decode(""), System.currentTimeMillis());
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * 读取目标任务保存的时间戳(静态)。
     */
    public static long getSavedTime(final String key) {
        try {
            return PrefsStore.getInstance().getLong(key + NPStringFog.decode(""), 0);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return 0;
        }
    }
}
