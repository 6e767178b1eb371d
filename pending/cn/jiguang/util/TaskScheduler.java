/*
 * Runs delayed, keyed jobs on the main looper, holding at most one pending job per key in a shared
 * concurrent map. When a ScheduledTask fires, it hands its work to TaskExecutor and then removes
 * its own map entry. The constructor sets the static handler, so getInstance must have been called
 * before getMainHandler returns a handler.
 */
package cn.jiguang.util;

import android.os.Handler;
import android.os.Looper;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import cn.jiguang.task.TaskExecutor;

public class TaskScheduler {

    private TaskScheduler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static class InstanceHolder {
        private static final TaskScheduler instance = new TaskScheduler();

        public static TaskScheduler getInstance() {
            return instance;
        }
    }
    private static final AtomicInteger taskCounter = new AtomicInteger(0);
    private static final ConcurrentHashMap<String, ScheduledTask> tasks = new ConcurrentHashMap<>(32);   
    private static volatile Handler mainHandler;
    
    public static TaskScheduler getInstance() {
        return InstanceHolder.getInstance();
    }
    
    public static class ScheduledTask implements Runnable {     
        private final Runnable runnable;
        private final String key;
        /**
         * The flag covers a task the handler has already dequeued before it was replaced or
         * cancelled; run checks it before doing any work.
         */
        private final AtomicBoolean cancelled = new AtomicBoolean(false);

        public ScheduledTask(Runnable r, String key) {
            this.runnable = r;
            this.key = key;
        }

        public void cancel() {
            cancelled.set(true);
        }

        @Override
        public void run() {
            try {
                if (!cancelled.get()) {
                    TaskExecutor.execute(NPStringFog.decode(""), new Runnable() {
                        @Override
                        public void run() {
                            runnable.run();
                        }
                    });
                }
            } finally {
                ConcurrentHashMap tasks = getTasks();
                // The two-argument remove drops the entry only if it still maps to this task, so a
                // newer task scheduled under the same key stays registered.
                tasks.remove(key,this);
            }
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public void schedule(String key, final Runnable runnable, long delay) {
        if (runnable == null || key == null){
            return;
        }
        // Replaces and cancels any task already scheduled under the same key
        ScheduledTask onceTask = tasks.compute(key, new BiFunction<String, ScheduledTask, ScheduledTask>() {
            @Override
            public ScheduledTask apply(String k, ScheduledTask oldTask) {
                if (oldTask != null) {
                    oldTask.cancel();
                    getMainHandler().removeCallbacks(oldTask);
                }  
                return new ScheduledTask(runnable,key);
            }
        });
        // The delay is in milliseconds; the task is posted only after it is in the map, so hasTask
        // already reports true.
        mainHandler.postDelayed(onceTask,delay);
    }

    public boolean hasTask(String key) {
        return tasks.containsKey(key);
    }

    /**
     * Returns false when nothing is pending, including after the task has already fired and
     * removed itself.
     */
    public boolean cancel(String key) {  
        final  ScheduledTask task =tasks.remove(key);
        if (task != null) {
            task.cancel();
            mainHandler.removeCallbacks(task);
            return true;
        }
        return false;
    }
    public static ConcurrentHashMap getTasks() {
        return tasks;
    }
    
}
