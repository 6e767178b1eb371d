/*
 * Runs a repeating heartbeat on a private HandlerThread and reports lifecycle events to one
 * ControllerListener. requestStart and requestStop toggle the scheduled flag and send a start or
 * stop message to a main-looper handler. handleMessage processes those messages, flips running and
 * posts tickTask or timeoutTask to the worker thread. tickTask announces active and calls runTick,
 * which counts the tick, posts a listener event and finally re-posts startTask after intervalMs
 * while running stays true. reset stops everything and quits the worker thread, so an instance
 * cannot run again afterwards.
 */
package cn.jiguang.commons.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.log.ErrorLogger;
import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 心跳定时器
 * 功能：
 * 1. 通过Handler在后台线程执行定时任务
 * 2. 支持任务队列模式处理异步任务
 * 3. 通过主线程Handler向监听器通知状态
 */
public final class HeartbeatTimer {

    private final Handler workerHandler;                  // 工作线程Handler

    private final HandlerThread workerThread;             // 工作线程，用于执行定时任务

    private final TaskExecutor taskQueue;                 // 异步任务队列
    /**
     * Read from the worker and main threads without locking; volatile makes a listener set by the
     * manager visible to both.
     */
    private volatile ControllerListener listener;                 // 监听器
    /**
     * tickCount and lastTickTime are updated only in runTick, and reset zeroes all four counters.
     */
    private final AtomicLong tickCount = new AtomicLong(0);       // 定时触发次数计数
    private final AtomicLong lastTickTime = new AtomicLong(0);    // 最后一次触发时间
    private final AtomicLong totalDurationMs = new AtomicLong(0); // 累计执行时间(ms)
    private final AtomicLong errorCount = new AtomicLong(0);      // 异常计数

    /**
     * Set true only by the start message in handleMessage; cleared by the stop message, reset and
     * TickRunnable's failure path. runTick and scheduleNextTick end the cycle once it is false.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);  // 定时器是否运行中

    /**
     * Tracks requests, not the actual loop: requestStart sets it before the start message is
     * handled, and isActive reports it.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false); // 是否已请求启动

    /**
     * Re-posted with the interval delay after every tick. Because the same instance is reused,
     * removing callbacks on the worker handler cancels it.
     */
    private final Runnable startTask = new StartRunnable(this);      // 按间隔延迟投递的任务
    private final Runnable tickTask = new TickRunnable(this);        // 启动信号后投递的任务
    private final Runnable timeoutTask = new TimeoutRunnable(this);  // 停止信号后投递的任务
    private final Runnable activeNotifier = new ActiveNotifier(this);     // 活跃状态通知
    private final Runnable inactiveNotifier = new InactiveNotifier(this); // 不活跃状态通知
    /**
     * Both are reused across ticks and take per-call data through setters, so a second submission
     * overwrites the data of the first if it has not run yet.
     */
    private final ExecuteRunnable executeTask = new ExecuteRunnable(this, (byte) 0); // 执行任务
    private final ErrorNotifier errorTask = new ErrorNotifier(this, (byte) 0);      // 错误通知

    private volatile long intervalMs;               // 轮询间隔(ms)
    private volatile boolean useQueue;              // 是否使用队列执行任务
    private final Handler mainHandler;              // 主线程Handler（用于回调执行）
    /**
     * Shared with TickRunnable and TimeoutRunnable, which post listener events with this code.
     */
    static final int MESSAGE_ACTION = 4;            // 监听器回调消息

    /**
     * @param intervalMs 轮询间隔(ms)
     * @param useQueue 未使用，始终以非队列模式运行
     */
    public HeartbeatTimer(long intervalMs, boolean useQueue) {
        // 间隔限制在 30 秒到 5 分钟之间
        if (intervalMs < 30 * 1000) {
            Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode(""));
            intervalMs = 30 * 1000;
        } else if (intervalMs > 5 * 60 * 1000) {
            Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode(""));
            intervalMs = 5 * 60 * 1000;
        }

        // Traced: 10000 is raised to 30000, 600000 is cut to 300000, and the manager's 285000 is
        // stored as is.
        this.intervalMs = intervalMs;
        // The useQueue argument is discarded, so runTick, TickRunnable and TimeoutRunnable take
        // the main-handler message path.
        this.useQueue = false;

        // Listener callbacks are delivered on the main looper, while ticks run on the worker
        // thread created next.
        this.mainHandler = new MainHandler(this, Looper.getMainLooper());
        this.workerThread = new HandlerThread(NPStringFog.decode(""));
        this.workerThread.setPriority(Thread.NORM_PRIORITY);
        // The thread must be started before getLooper, which blocks until the thread's looper
        // exists.
        this.workerThread.start();
        this.workerHandler = new Handler(workerThread.getLooper());

        // 获取任务队列实例
        this.taskQueue = TaskExecutor.getInstance();

        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + this.intervalMs + NPStringFog.decode(""));
    }

    public HeartbeatTimer() {
        // Uses the lowest allowed interval of 30 s.
        this(30000, false);
    }

    /**
     * These static accessors give the runnables in this package access to private fields.
     */
    public static ControllerListener getListener(HeartbeatTimer timer) {
        return timer.listener;
    }

    public static Runnable getActiveNotifier(HeartbeatTimer timer) {
        return timer.activeNotifier;
    }

    public static TaskExecutor getTaskQueue(HeartbeatTimer timer) {
        return timer.taskQueue;
    }

    public static boolean getUseQueue(HeartbeatTimer timer) {
        return timer.useQueue;
    }

    public static Handler getMainHandler(HeartbeatTimer timer) {
        return timer.mainHandler;
    }

    public static AtomicBoolean getRunning(HeartbeatTimer timer) {
        return timer.running;
    }

    public static Runnable getInactiveNotifier(HeartbeatTimer timer) {
        return timer.inactiveNotifier;
    }

    public static Handler getWorkerHandler(HeartbeatTimer timer) {
        return timer.workerHandler;
    }

    public static AtomicLong getErrorCount(HeartbeatTimer timer) {
        return timer.errorCount;
    }

    /**
     * 设置监听器
     */
    public final void setListener(ControllerBridge listener) {
        this.listener = listener;
    }

    /**
     * 请求启动定时器
     * 使用 compareAndSet 确保只发送一次启动请求
     */
    public final void requestStart() {
        // Only the first request after a stop sends a message; repeated starts while scheduled are
        // dropped.
        if (scheduled.compareAndSet(false, true)) {
            mainHandler.sendEmptyMessage(HEARTBEAT_START);
        }
    }

    /**
     * 请求停止定时器
     * 使用 compareAndSet 确保只发送一次停止请求
     */
    public final void requestStop() {
        // A stop is sent only after a start was requested; stopping an idle timer sends nothing.
        if (scheduled.compareAndSet(true, false)) {
            mainHandler.sendEmptyMessage(HEARTBEAT_STOP);
        }
    }

    /**
     * 检查定时器是否处于激活状态
     */
    public final boolean isActive() {
        return scheduled.get();
    }

    private static final int HEARTBEAT_START = 2;  // 启动定时器消息

    private static final int HEARTBEAT_STOP = 3;   // 停止定时器消息

    /**
     * 重置定时器状态
     */
    public final void reset() {
        String message = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, message);

        // 停止定时器
        requestStop();

        // 重置状态
        scheduled.set(false);
        // Clearing running makes a tick already executing on the worker skip its rescheduling. The
        // stop message sent above is removed below unless the main looper has already handled it.
        running.set(false);
        tickCount.set(0);
        totalDurationMs.set(0);
        errorCount.set(0);
        lastTickTime.set(0);

        // 清空队列
        Handler mainHandler = this.mainHandler;
        if (null != mainHandler) {
            // Passing null removes every pending message and runnable for that handler, including
            // queued listener events.
            mainHandler.removeCallbacksAndMessages(null);
        }

        Handler workerHandler = this.workerHandler;
        if (null != workerHandler) {
            workerHandler.removeCallbacksAndMessages(null);
        }

        Thread wt = this.workerThread;
        if (null != wt && wt.isAlive()) {
            // quitSafely lets messages that are already due finish and then ends the thread.
            // workerThread is final, so a reset timer cannot tick again and must be replaced.
            this.workerThread.quitSafely();
        }

        Logger2.debug(tag, NPStringFog.decode(""));
    }

    /**
     * 安排下一次执行
     */    
    private void scheduleNextTick() {
        String tag = NPStringFog.decode("");
        // Ends the cycle when running was cleared by a stop, by reset or by a failed tick, or when
        // the worker has quit, so nothing is posted to a dead looper.
        if(!running.get() || !workerThread.isAlive()){
            Logger2.debug(tag, NPStringFog.decode(""));
            return;
        }

        Logger2.debug(tag, NPStringFog.decode("") + intervalMs + NPStringFog.decode(""));
        // 在子线程中安排下一次执行        
        workerHandler.postDelayed(startTask, intervalMs);
    }
    
    /**
     * 运行心跳
     * @param timer
     */
    public static void runTick(HeartbeatTimer timer) {
        String completedSuffix = NPStringFog.decode("");
        String completedPrefix = NPStringFog.decode("");
        String tag = NPStringFog.decode("");

        // Checked again because a stop can be handled between posting a tick and running it.
        if(!timer.running.get()) {
            Logger2.debug(tag, NPStringFog.decode(""));
            return;
        }

        // A dead worker is counted as an error, and the early return skips the finally block, so
        // no next tick is scheduled.
        if(!timer.workerThread.isAlive()) {
            Thread.State state = timer.workerThread.getState();
            Logger2.errorMessage(tag, NPStringFog.decode("") + state);
            timer.errorCount.incrementAndGet();
            return;
        }

        // Taken outside the try so the finally block can add this tick's duration even when the
        // body throws; a tick from 1000 to 1012 adds 12 ms to totalDurationMs.
        long startTime = System.currentTimeMillis();
        try {
            long now = System.currentTimeMillis();
            timer.tickCount.incrementAndGet();
            timer.lastTickTime.set(now);

            Logger2.debug(tag, NPStringFog.decode("") + now + NPStringFog.decode("") + timer.tickCount.get());

            // 执行业务逻辑
            boolean isValidListener = timer.listener != null;
            if(isValidListener) {
                if(timer.useQueue) {
                    timer.executeTask.setTimestamp(now);
                    timer.taskQueue.execute(timer.executeTask);
                } else {
                    Logger2.debug(tag, NPStringFog.decode(""));

                    // 构造数据对象 [事件, 数据]
                    MessageData data = new MessageData(NPStringFog.decode(""), now);
                    // 发送消息
                    timer.mainHandler.obtainMessage(MESSAGE_ACTION, data).sendToTarget();
                }
            } else {
                Logger2.debug(tag, NPStringFog.decode(""));
            }
            
        } catch (Throwable e) {
            Logger2.error(tag, NPStringFog.decode(""), e);
            timer.errorCount.incrementAndGet();
            
            // The error event is delivered asynchronously; the tick still reschedules through the
            // finally block.
            if(timer.listener != null) {
                String errorMsg = NPStringFog.decode("") + e.getMessage();

                if(timer.useQueue) {
                    timer.errorTask.setMessage(errorMsg);
                    timer.taskQueue.execute(timer.errorTask);
                } else {
                    // 构造数据对象 [事件, 数据]
                    MessageData data = new MessageData(NPStringFog.decode(""), errorMsg);
                    // 发送消息
                    timer.mainHandler.obtainMessage(MESSAGE_ACTION, data).sendToTarget();
                }
            }

        } finally {
            // The finally block always reschedules, so one failing tick does not end the loop;
            // only the running flag or the thread state does.
            long now = System.currentTimeMillis();
            long executionTime = now - startTime;
            timer.totalDurationMs.addAndGet(executionTime);
            Logger2.debug(tag, completedPrefix + executionTime + completedSuffix);

            // 安排下一次执行
            timer.scheduleNextTick();
        }
    }

    /**
     * 主Handler消息处理
     * 1. 启动/停止定时器
     * 2. 向监听器分发回调
     * @param msg 消息对象
     */
    public static void handleMessage(HeartbeatTimer self,Message msg) {
        String tag = NPStringFog.decode("");

        try{
            int what = msg.what;
            switch(what) {
            // 收到开始信号
            case HEARTBEAT_START:{
                    // A second start message while running does not start a second tick chain.
                    if (!self.running.compareAndSet(false, true)) {
                        return;
                    }

                    Logger2.debug(tag, NPStringFog.decode("") + self.intervalMs + NPStringFog.decode(""));

                    Handler workerHandler = self.workerHandler;
                    Runnable startTask = self.tickTask;

                    // tickTask runs on the worker thread and begins the chain that runTick keeps
                    // alive.
                    workerHandler.post(startTask);

                    break;
                }

            // 收到停止信号
            case HEARTBEAT_STOP: {
                    // Only a running timer posts timeoutTask; clearing running here is what makes
                    // the worker's pending tick and scheduleNextTick stop.
                    boolean changeState = self.running.compareAndSet(true, false);
                    if(!changeState) {
                        return;
                    }

                    Logger2.debug(tag, NPStringFog.decode(""));

                    Handler workerHandler = self.workerHandler;
                    Runnable stopTask = self.timeoutTask;

                    // timeoutTask then removes the pending worker callbacks, including the delayed
                    // startTask.
                    workerHandler.post(stopTask);

                    break;
                }

            // 收到监听器回调消息
            case MESSAGE_ACTION: {
                    // Events are dropped silently when no listener is set.
                    if(self.listener == null) {
                        break;
                    }

                    MessageData data = (MessageData) msg.obj;
                    if(null == data) {
                        break;
                    }

                    try{
                        String action = data.action;
                        // Each event type carries its own action string; an unmatched action is
                        // ignored.
                        if (action.equals(NPStringFog.decode(""))) {
                            self.listener.onRestart();
                        } else if (action.equals(NPStringFog.decode(""))) {
                            self.listener.onActive();
                        } else if (action.equals(NPStringFog.decode(""))) {
                            self.listener.onInactive();
                        } else if (action.equals(NPStringFog.decode(""))) {
                            // Only the error event uses the payload.
                            self.listener.onError(data.payload);
                        }
                    } catch (Throwable e) {
                        // Listener failures are logged and counted here so they never escape to
                        // the main looper.
                        String errorMsg = NPStringFog.decode("") + e.getMessage();
                        Logger2.error(tag, errorMsg, e);
                        self.errorCount.incrementAndGet();
                    }

                    break;

                }
            }
        } catch (Throwable e) {
            // Other dispatch failures, such as an obj that is not MessageData, are reported
            // through ErrorLogger.
            ErrorLogger.w(e, new StringBuilder(NPStringFog.decode("")), tag, e);
        }
    }
}
