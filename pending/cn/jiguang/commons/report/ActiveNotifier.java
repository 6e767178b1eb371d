/*
 * Runnable that forwards an active event to the listener currently held by a HeartbeatTimer when
 * TickRunnable submits it to the task queue; listener exceptions are caught and logged, not
 * propagated.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 活跃状态通知
 * 在心跳监听器中触发活跃状态
 */
final class ActiveNotifier implements Runnable {
    final HeartbeatTimer timer;

    public ActiveNotifier(HeartbeatTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        try {
            if(HeartbeatTimer.getListener(timer) != null) {
                HeartbeatTimer.getListener(timer).onActive();
            }
        } catch (Throwable th) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""), th);
        }
    }
}
