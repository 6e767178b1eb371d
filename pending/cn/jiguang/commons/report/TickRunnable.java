/*
 * Runs on the worker thread when a start message is handled. It first sends the listener an active
 * event, through the task queue or a main-handler message, and then performs the first tick, whose
 * finally block keeps rescheduling.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 启动后的首个任务
 * 通知监听器进入活跃状态并执行心跳
 */
final class TickRunnable implements Runnable {
    final HeartbeatTimer timer;

    public TickRunnable(HeartbeatTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {

        String tag = NPStringFog.decode("");

        try {
            if(HeartbeatTimer.getListener(timer) != null) {


                if(HeartbeatTimer.getUseQueue(timer)) {
                    HeartbeatTimer.getTaskQueue(timer).execute(HeartbeatTimer.getActiveNotifier(timer));
                } else {

                    MessageData data = new MessageData(NPStringFog.decode(""));
                    HeartbeatTimer.getMainHandler(timer).obtainMessage(HeartbeatTimer.MESSAGE_ACTION, data).sendToTarget();
                }
            }

            Logger2.debug(tag, NPStringFog.decode(""));
            HeartbeatTimer.runTick(timer);

        } catch (Throwable e) {
            Logger2.error(tag, NPStringFog.decode(""), e);
            // If anything throws here, running is cleared so later ticks stop, while scheduled
            // stays set and the manager still sees the timer as active.
            HeartbeatTimer.getRunning(timer).set(false);
        }
    }
}
