/*
 * Runs Runnables on lazily built thread pools. execute() routes a task by TaskPriority to one of
 * four pools, schedule() runs it after a delay on a scheduled pool, and shutdown() stops them all.
 * Each pool lives in a volatile field and is created on first use or re-created once found shut
 * down, so shutdown() does not stop later submissions. Pools made by newThreadPool pass overflow
 * to RejectionHandler, which forwards it to a single fallback pool reached through getSinglePool.
 * Submission and shutdown share globalLock, and failures during submission are logged and returned
 * as false or null instead of thrown.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器：基于线程池的异步调度
 */
public final class TaskExecutor {

    // region 线程池实例（volatile 保证可见性）
    private volatile ThreadPoolExecutor distributeThreadPoolExecutor;
    /**
     * download backs BACKGROUND, distributeAsyncExecutor backs IO and
     * distributeThreadPoolExecutor2 backs URGENT, while the field above backs DEFAULT; each stays
     * null until first use and is replaced when found shut down.
     */
    private volatile ThreadPoolExecutor download;
    private volatile ThreadPoolExecutor distributeAsyncExecutor;
    private volatile ThreadPoolExecutor distributeThreadPoolExecutor2;
    private volatile ScheduledThreadPoolExecutor scheduledExecutor;
    private volatile ThreadPoolExecutor singleExecutor;
    // endregion

    // region 锁对象（每种类型独立，减少竞争）
    private final Object distributeLock = new Object();
    /**
     * Each of these locks guards only the create-or-rebuild step of its matching pool field.
     */
    private final Object downloadLock = new Object();
    private final Object asyncLock = new Object();
    private final Object distributeLock2 = new Object();
    private final Object scheduledLock = new Object();
    private final Object singleLock = new Object();
    /**
     * globalLock serializes execute, schedule and shutdown, so a shutdown cannot interleave with a
     * submission in progress.
     */
    private final Object globalLock = new Object();
    // endregion

    /**
     * 私有构造：禁止外部 new
     */
    private TaskExecutor() {
    }

    /**
     * 供单例持有类创建实例
     */
    public TaskExecutor(byte marker) {
        // The byte argument is ignored; it only gives the holder class a public way to reach the
        // private constructor.
        this();
    }

    /**
     * 获取 TaskExecutor 单例实例
     */
    public static TaskExecutor getInstance() {
        return ExecutorHolder.getInstance();
    }

    /**
     * 延迟执行任务（默认毫秒）
     */
    public final ScheduledFuture<?> schedule(Runnable command, long delay) {
        return schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 延迟执行任务（指定时间单位）
     *
     * @param command 任务
     * @param delay   延迟时间
     * @param unit    时间单位
     */
    public final ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        String name = NPStringFog.decode("");
        if (command == null) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }

        synchronized (globalLock) {
            Reporter reporter = Reporter.getInstance();
            if (reporter.isEnabled()) {
                return null;
            }

            try {
                // 确保调度线程池已创建
                if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
                    // Double-checked creation: the unlocked test skips the lock once a live pool
                    // exists, and the test repeated under scheduledLock keeps two callers from
                    // both building a pool.
                    synchronized (scheduledLock) {
                        if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
                            // A pool that was shut down is dropped and replaced, so schedule keeps
                            // working after shutdown().
                            if (scheduledExecutor != null) {
                                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                                scheduledExecutor = null;
                            }
                            NamedThreadFactory factory = new NamedThreadFactory(NPStringFog.decode(""));
                            RejectionHandler rejectionHandler = new RejectionHandler(this, false);
                            // The pool has two core threads. Its RejectionHandler has forwarding
                            // off, so a rejected delayed task throws, is caught below, and the
                            // method returns null.
                            scheduledExecutor = new ScheduledThreadPoolExecutor(2, factory, rejectionHandler);
                            // keepAlive must be set before allowCoreThreadTimeOut, which throws
                            // IllegalArgumentException for a non-positive keep-alive; with both
                            // set, idle core threads end after 30 seconds.
                            scheduledExecutor.setKeepAliveTime(30L, TimeUnit.SECONDS);
                            scheduledExecutor.allowCoreThreadTimeOut(true);
                            // Cancelled tasks leave the queue at once, and tasks still waiting
                            // when the pool shuts down are dropped instead of run.
                            scheduledExecutor.setRemoveOnCancelPolicy(true);
                            scheduledExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
                            Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
                        }
                    }
                }

                // Reads the volatile field once, so the null check and the schedule call use the
                // same instance.
                ScheduledThreadPoolExecutor exec = scheduledExecutor;
                if (exec == null) {
                    Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                    return null;
                }
                return exec.schedule(command, delay, unit);
            } catch (Throwable e) {
                // Any failure, including a rejection thrown by the handler, is logged with the
                // task's class name and reported as null.
                Logger2.error(NPStringFog.decode(""), name.concat(command.getClass().getSimpleName()), e);
                return null;
            }
        }
    }

    /**
     * 获取兜底线程池，供拒绝处理器转交任务
     */
    public static ThreadPoolExecutor getSinglePool(TaskExecutor executor) {
        // Static entry that RejectionHandler uses to reach the fallback pool of a given
        // TaskExecutor.
        return executor.ensureSingleExecutor();
    }

    /**
     * 确保兜底线程池存在并可用，供拒绝处理器转交任务
     */
    private ThreadPoolExecutor ensureSingleExecutor() {
        // Uses the same double-checked create-or-rebuild as the other pools, but rereads the field
        // instead of a local copy.
        if (singleExecutor == null || singleExecutor.isShutdown()) {
            synchronized (singleLock) {
                if (singleExecutor == null || singleExecutor.isShutdown()) {
                    if (singleExecutor != null) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                        singleExecutor = null;
                    }
                    // Fallback sizing, traced: the first task starts the core thread and the next
                    // 64 wait in the queue. The 66th starts a second thread, and the 67th, while
                    // both are busy, is rejected by AbortPolicy with RejectedExecutionException.
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(64);
                    NamedThreadFactory factory = new NamedThreadFactory(NPStringFog.decode(""));
                    singleExecutor = new ThreadPoolExecutor(1, 2, 30L, TimeUnit.SECONDS, queue, factory, new ThreadPoolExecutor.AbortPolicy());
                    // Lets even the single core thread exit after 30 idle seconds.
                    singleExecutor.allowCoreThreadTimeOut(true);
                    Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
                }
            }
        }
        return singleExecutor;
    }

    /**
     * 创建新的线程池
     */
    private ThreadPoolExecutor newThreadPool(ThreadPoolConfig config) {
        // Builds a pool from config with a queue bounded at config.queueCapacity and threads named
        // with config.threadNamePrefix; core threads time out only when config asks for it.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(config.queueCapacity);
        NamedThreadFactory factory = new NamedThreadFactory(config.threadNamePrefix);
        // Forwarding is on: tasks this pool rejects while it is running are resubmitted to the
        // fallback pool instead of failing at once.
        RejectionHandler rejectionHandler = new RejectionHandler(this, true);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(config.corePoolSize, config.maximumPoolSize, config.keepAliveSeconds, TimeUnit.SECONDS, queue, factory, rejectionHandler);
        if (config.allowCoreThreadTimeOut) {
            executor.allowCoreThreadTimeOut(true);
        }
        // Logs the prefix, core size, maximum size and queue capacity of each new pool.
        String json = NPStringFog.decode("") + config.threadNamePrefix + NPStringFog.decode("") + config.corePoolSize + NPStringFog.decode("") + config.maximumPoolSize + NPStringFog.decode("") + config.queueCapacity;
        Logger2.info(NPStringFog.decode(""), json);
        return executor;
    }

    /**
     * 关闭线程池
     */
    private static void shutdownPool(ThreadPoolExecutor pool) {
        if (pool != null) {
            // Clearing first drops the tasks still waiting, so they never run; shutdown() then
            // lets running tasks finish and refuses new ones.
            pool.getQueue().clear();
            pool.shutdown();
        }
    }

    /**
     * 执行任务（默认 DEFAULT 优先级）
     */
    public final boolean execute(Runnable command) {
        return execute(command, TaskPriority.DEFAULT);
    }

    /**
     * 执行任务（指定优先级）
     *
     * @param command  任务
     * @param priority 优先级
     */
    public final boolean execute(Runnable command, TaskPriority priority) {
        String name = NPStringFog.decode("");
        String msg = NPStringFog.decode("");
        if (command == null) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
            return false;
        }

        // Holding globalLock across submission means a rejection, and the fallback forwarding it
        // triggers, also run under this lock on the caller's thread.
        synchronized (globalLock) {
            Reporter reporter = Reporter.getInstance();
            if (reporter.isEnabled()) {
                return false;
            }

            try {
                ThreadPoolExecutor executor;
                // A null priority makes this switch throw NullPointerException, which the
                // Throwable catch turns into false; any value not listed goes to the DEFAULT pool.
                switch (priority) {
                    case BACKGROUND:
                        executor = ensureBgExecutor();
                        break;
                    case IO:
                        executor = ensureIoExecutor();
                        break;
                    case URGENT:
                        executor = ensureUrgentExecutor();
                        break;
                    default:
                        executor = ensureDefaultExecutor();
                        break;
                }

                // true means only that a pool or the fallback pool accepted the task, not that it
                // has run.
                if (executor != null) {
                    executor.execute(command);
                    return true;
                }
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + priority);
                return false;
            } catch (RejectedExecutionException ree) {
                Logger2.warn(NPStringFog.decode(""), name.concat(command.getClass().getSimpleName()));
                return false;
            } catch (Throwable e) {
                Logger2.error(NPStringFog.decode(""), msg.concat(command.getClass().getSimpleName()), e);
                return false;
            }
        }
    }

    // region ensureXxxExecutor() 方法族：确保各类线程池就绪

    /**
     * 确保 DEFAULT 线程池
     */
    private ThreadPoolExecutor ensureDefaultExecutor() {
        // Copying the volatile field into a local means the checks and the return all use one
        // instance.
        ThreadPoolExecutor exec = distributeThreadPoolExecutor;
        if (exec == null || exec.isShutdown()) {
            synchronized (distributeLock) {
                exec = distributeThreadPoolExecutor;
                if (exec == null || exec.isShutdown()) {
                    if (exec != null) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                        distributeThreadPoolExecutor = null;
                    }
                    // The priorities differ only in this ThreadPoolConfig; all four pools
                    // otherwise share newThreadPool's forwarding rejection handler.
                    ThreadPoolConfig cfg = new ThreadPoolConfig(1, 2, 10, 30L, NPStringFog.decode(""), true);
                    exec = newThreadPool(cfg);
                    distributeThreadPoolExecutor = exec;
                }
            }
        }
        return exec;
    }

    /**
     * 确保 BACKGROUND 线程池
     */
    private ThreadPoolExecutor ensureBgExecutor() {
        ThreadPoolExecutor exec = download;
        if (exec == null || exec.isShutdown()) {
            synchronized (downloadLock) {
                exec = download;
                if (exec == null || exec.isShutdown()) {
                    if (exec != null) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                        download = null;
                    }
                    ThreadPoolConfig cfg = new ThreadPoolConfig(1, 2, 20, 60L, NPStringFog.decode(""), true);
                    exec = newThreadPool(cfg);
                    download = exec;
                }
            }
        }
        return exec;
    }

    /**
     * 确保 IO 线程池
     */
    private ThreadPoolExecutor ensureIoExecutor() {
        ThreadPoolExecutor exec = distributeAsyncExecutor;
        if (exec == null || exec.isShutdown()) {
            synchronized (asyncLock) {
                exec = distributeAsyncExecutor;
                if (exec == null || exec.isShutdown()) {
                    if (exec != null) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                        distributeAsyncExecutor = null;
                    }
                    ThreadPoolConfig cfg = new ThreadPoolConfig(1, 2, 10, 120L, NPStringFog.decode(""), true);
                    exec = newThreadPool(cfg);
                    distributeAsyncExecutor = exec;
                }
            }
        }
        return exec;
    }

    /**
     * 确保 URGENT 线程池
     */
    private ThreadPoolExecutor ensureUrgentExecutor() {
        ThreadPoolExecutor exec = distributeThreadPoolExecutor2;
        if (exec == null || exec.isShutdown()) {
            synchronized (distributeLock2) {
                exec = distributeThreadPoolExecutor2;
                if (exec == null || exec.isShutdown()) {
                    if (exec != null) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                        distributeThreadPoolExecutor2 = null;
                    }
                    ThreadPoolConfig cfg = new ThreadPoolConfig(2, 3, 80, 45L, NPStringFog.decode(""), true);
                    exec = newThreadPool(cfg);
                    distributeThreadPoolExecutor2 = exec;
                }
            }
        }
        return exec;
    }

    // endregion

    /**
     * 关闭所有线程池（全局关闭）
     */
    public final void shutdown() {
        // Pools are not nulled here; the next execute or schedule call sees isShutdown() and
        // builds fresh ones.
        synchronized (globalLock) {
            // 停止普通线程池
            shutdownPool(distributeThreadPoolExecutor);
            shutdownPool(download);
            shutdownPool(distributeAsyncExecutor);
            shutdownPool(distributeThreadPoolExecutor2);
            // The fallback pool is shut down too, and ensureSingleExecutor recreates it when a
            // later rejection needs it.
            shutdownPool(singleExecutor);

            // 调度线程池单独关闭（取消队列中的任务，不清队列）
            ScheduledThreadPoolExecutor sched = scheduledExecutor;
            if (sched != null) {
                // The scheduled pool's queue is not cleared. Instead, each queued Future is
                // cancelled without interrupting, and with remove-on-cancel set, cancelling also
                // takes it out of the queue.
                for (Runnable r : sched.getQueue()) {
                    if (r instanceof Future<?>) {
                        ((Future<?>) r).cancel(false);
                    }
                }
                // Any delayed tasks still left are dropped on shutdown because of the policy set
                // when the pool was built.
                sched.shutdown();
            }
        }
    }
}
