/*
 * Runs on the worker thread after a stop message has cleared running. It sends the listener an
 * inactive event, through the task queue or a main-handler message, and then empties the worker
 * handler.
 */
package cn.jiguang.commons.report;

import android.os.Handler;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 停止定时器任务
 * 在子线程中停止
 */
final class TimeoutRunnable implements Runnable {
    final HeartbeatTimer timer;

    public TimeoutRunnable(HeartbeatTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        try {
            if(HeartbeatTimer.getListener(timer) != null) {

                if(HeartbeatTimer.getUseQueue(timer)) {
                    HeartbeatTimer.getTaskQueue(timer).execute(HeartbeatTimer.getInactiveNotifier(timer));
                } else {
                    MessageData data = new MessageData(NPStringFog.decode(""));
                    HeartbeatTimer.getMainHandler(timer).obtainMessage(HeartbeatTimer.MESSAGE_ACTION, data).sendToTarget();
                }
            }

            // 停止后清空队列
            Handler wh = HeartbeatTimer.getWorkerHandler(timer);
            // Removing all worker callbacks cancels the delayed startTask, so no new tick fires
            // after the stop; a tick already running still ends at its running check.
            wh.removeCallbacksAndMessages(null);

        } catch (Throwable th) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""), th);
        }
    }
}
