/*
 * Runnable that TimeoutRunnable submits to the task queue to tell the timer's listener it went
 * inactive; it skips a null listener and logs, rather than throws, any listener exception.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 不活跃状态通知
 * 在心跳监听器中触发不活跃状态
 */
final class InactiveNotifier implements Runnable {
    final HeartbeatTimer timer;

    public InactiveNotifier(HeartbeatTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        try {
            if(HeartbeatTimer.getListener(timer) != null) {
                HeartbeatTimer.getListener(timer).onInactive();
            }
        } catch (Throwable th) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""), th);
        }
    }
}
