/*
 * Fires when the Scheduler delay ends and passes the task, wrapped in a TaskWrapper, to
 * TaskExecutor at background priority; the key is removed from RequestThrottle's pending times
 * even if that hand-off throws.
 */
package cn.jiguang.commons.report;

// 定时任务包装
final class ThrottledTask implements Runnable {
    final String key;
    final Runnable task;

    public ThrottledTask(String key, Runnable task) {
        this.key = key;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            TaskWrapper wrapper = new TaskWrapper(this);
            TaskPriority priority = TaskPriority.BACKGROUND;
            TaskExecutor.getInstance().execute(wrapper, priority);
        } finally {
            RequestThrottle.getNextAllowedTimes().remove(key);
        }
    }
}
