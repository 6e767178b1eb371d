package cn.jiguang.task;

import android.util.Log;

/**
 * The core SDK's named unit of work: [run] hands on to [runTask], which by default runs [execute];
 * a task overrides the one it does its work in. [taskName] names the executor that runs it.
 */
public abstract class BaseTask implements Runnable {
    public String taskName;

    public BaseTask() {
    }

    public BaseTask(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public void run() {
        try {
            runTask();
        } catch (Throwable th) {
            Log.w("BaseTask", "task " + taskName + " failed", th);
        }
    }

    public void runTask() {
        execute();
    }

    public void execute() {
    }
}
