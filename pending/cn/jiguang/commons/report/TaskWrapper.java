/*
 * Runs the caller's task on the executor after logging under its key; ThrottledTask creates one
 * each time it fires.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

// 任务执行包装
final class TaskWrapper implements Runnable {
    final ThrottledTask wrapper;

    public TaskWrapper(ThrottledTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        Logger2.debug(wrapper.key, NPStringFog.decode(""));
        wrapper.task.run();
    }
}
