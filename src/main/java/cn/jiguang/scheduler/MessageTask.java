package cn.jiguang.scheduler;

import android.os.Message;

/**
 * A task that {@link MessageScheduler} runs when its message code comes up: [mode] says whether it repeats
 * (1), stays registered (3) or is dropped after one run; [delay] is its last delay. A task overrides
 * [onMessage] or [handleMessage].
 */
public abstract class MessageTask {
    public int mode;
    public long delay;

    public void run(Message msg) {
        onMessage(msg);
    }

    public void onMessage(Message msg) {
        handleMessage(msg);
    }

    public void handleMessage(Message msg) {
    }
}
