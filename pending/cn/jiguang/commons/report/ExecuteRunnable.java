/*
 * Runnable that runTick submits to the task queue to invoke the listener's restart callback.
 * Unlike the other notifiers, it calls the listener without a null check. Any exception, including
 * one from a missing listener, is logged, counted in the timer's error total and reported to the
 * listener's error callback when a listener exists.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 执行回调
 * 在任务队列中触发监听器的重启回调
 */
final class ExecuteRunnable implements Runnable {
    final HeartbeatTimer timer;
    private long timestamp;

    private ExecuteRunnable(HeartbeatTimer timer) {
        this.timer = timer;
        this.timestamp = 0;
    }

    public ExecuteRunnable(HeartbeatTimer timer, byte ignored) {
        this(timer);
    }

    /**
     * 设置回调基准时间
     * @param timestamp
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        String tag = NPStringFog.decode("");

        try {
            Logger2.debug(tag, NPStringFog.decode(""));
            HeartbeatTimer.getListener(timer).onRestart();
            Logger2.debug(tag, NPStringFog.decode(""));

        } catch (Throwable e) {
            Logger2.error(tag, NPStringFog.decode(""), e);
            // This is the same counter that HeartbeatTimer.reset sets back to zero.
            HeartbeatTimer.getErrorCount(timer).incrementAndGet();

            // The error report is sent only if a listener is set, so a failure caused by a missing
            // listener is only counted and logged.
            if(HeartbeatTimer.getListener(timer) != null) {
                HeartbeatTimer.getListener(timer).onError(NPStringFog.decode("") + e.getMessage());
            }

        }
    }
}
