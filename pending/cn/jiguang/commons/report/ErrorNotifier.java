/*
 * Runnable that delivers the most recently set error message to the timer's listener when run from
 * the task queue. runTick calls setMessage just before submitting it, and listener exceptions are
 * logged, not thrown.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 错误通知
 * 在心跳监听器中触发错误回调
 */
final class ErrorNotifier implements Runnable {
    /**
     * Not volatile and overwritten on each use: run sees whatever message was set last before it
     * reads the field.
     */
    private String message;

    final HeartbeatTimer timer;

    private ErrorNotifier(HeartbeatTimer timer) {
        this.timer = timer;
    }

    public ErrorNotifier(HeartbeatTimer timer, byte ignored) {
        this(timer);
    }

    /**
     * 设置错误消息
     * @param message
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    @Override
    public final void run() {

        try {
            if(HeartbeatTimer.getListener(timer) != null) {
                HeartbeatTimer.getListener(timer).onError(message);
            }

        } catch (Throwable th) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""), th);
        }
    }
}
