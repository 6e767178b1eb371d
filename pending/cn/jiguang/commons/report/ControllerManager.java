/*
 * Singleton that owns one HeartbeatTimer and tracks a ControllerState beside it. start and stop
 * switch the state and forward to the timer's requestStart and requestStop. reset drops the timer,
 * forces STOPPED and tears the old timer down, and the next start then builds a fresh timer. The
 * timer reports back through a ControllerBridge, whose active and inactive callbacks reach
 * activate and deactivate; these act only when the reporting timer is still the current one.
 * Restart callbacks go through scheduleStart, which fetches configuration before starting
 * ActionDispatcher2.
 */
package cn.jiguang.commons.report;

import cn.jiguang.log.ErrorLogger;
import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 控制器管理器【单例】
 */
public final class ControllerManager {

    /**
     * Starts as STOPPED even though the first timer is created eagerly; it changes only through
     * start, stop, reset and the timer's active and inactive callbacks.
     */
    private final AtomicReference<ControllerState> state = new AtomicReference<>(ControllerState.STOPPED);

    // 心跳定时器的间隔(ms)
    private volatile long timeoutMs = 285000L;
    /**
     * Field initialisers run in order, so timeoutMs is already set when createTimer reads it.
     * 285000 ms lies inside the timer's 30 s to 5 min clamp and is used unchanged.
     */
    private volatile HeartbeatTimer timer = createTimer();

    private ControllerManager() {
        // Wires the eagerly created timer to this manager; timers created later in start are wired
        // the same way.
        attachListener(timer);
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    public ControllerManager(byte ignored) {
        this();
    }

    public static ControllerManager getInstance() {
        return ControllerHolder.getInstance();
    }

    /**
     * 启动定时器
     */
    public final synchronized void start() {

	    // With the session config enabled, start changes neither the state nor the timer.
	    if(SessionConfig.getInstance().isEnabled()) {
	    	return;
	    }

        // 确保 timer 不为 null
        if (timer == null) {
            // After reset the field is null, so a fresh timer with its own worker thread is
            // created and attached here.
            timer = createTimer();
            attachListener(timer);
        }

        // 已启动时不重复 start
        ControllerState current = state.get();
        // A second start while STARTED is a no-op, so the timer never gets a duplicate start
        // request from here.
        if (current == ControllerState.STARTED) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }

        // 原子性地将状态从当前值切换到 STARTED
        boolean success = state.compareAndSet(current, ControllerState.STARTED);
        // requestStart is called only on a successful switch; if the compare fails, the state is
        // left as found and nothing is sent.
        if (success) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            timer.requestStart();
        } else {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        }
    }

    /**
     * 停止定时器
     */
    public final synchronized void stop() {

        // 确保 timer 不为 null
        if (timer == null) {
            // With no timer, as after reset, there is nothing to stop, so the state is simply
            // forced to STOPPED.
            state.set(ControllerState.STOPPED);
            return;
        }

        // 已停止时不重复 stop
        ControllerState current = state.get();
        if (current == ControllerState.STOPPED) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }

        // 原子性地将状态从当前值切换到 STOPPED
        boolean success = state.compareAndSet(current, ControllerState.STOPPED);
        if (success) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            timer.requestStop();
        } else {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        }
    }

    private void attachListener(HeartbeatTimer timer) {
        // Each bridge captures the timer it was created for, which is how activate and deactivate
        // recognise events from a replaced timer.
        timer.setListener(new ControllerBridge(this, timer));
    }

    private HeartbeatTimer createTimer() {
        // HeartbeatTimer discards the second argument and always runs without the task queue.
        HeartbeatTimer timer = new HeartbeatTimer(timeoutMs, false);
        return timer;
    }

    /**
     * 重置定时器
     */
    public final synchronized void reset() {
        // 保存旧的 timer 引用
        HeartbeatTimer oldTimer = timer;
        // The field is cleared before the old timer is reset, so later callbacks from that timer
        // fail the identity check in activate and deactivate.
        timer = null;

        // 原子地更新状态
        state.set(ControllerState.STOPPED);

        // The old timer's reset stops it, clears its handlers and quits its worker thread, so it
        // cannot run again; start builds a new one.
        if (oldTimer != null) {
            // reset 方法即可，会清理所有资源
            oldTimer.reset();
        }
    }

    /**
     * 是否正在运行
     */
    public final boolean isRunning() {
        // Reflects the manager's own state, which can differ from the timer's running flag while a
        // start or stop message is still in flight.
        return state.get() == ControllerState.STARTED;
    }

    /**
     * 调度控制器启动
     * @param mgr 控制器管理器实例
     */
	public static void scheduleStart(ControllerManager mgr) {
	    String message = NPStringFog.decode("");
	    String tag = NPStringFog.decode("");
	    Logger2.debug(tag, message);
	    try {
	        // 保证启动动作只触发一次的标志
	        AtomicBoolean started = new AtomicBoolean(false);

	        // A fresh flag is made for each call, so StartCallback starts the dispatcher at most
	        // once per scheduleStart, even if the fetch reports more than one result.
	        ConfigManager2.fetchFromUrls().requestValue(new StartCallback(mgr, started));

	    } catch (Throwable e) {
	        // A failure while setting up the fetch is only logged; no state changes.
	        ErrorLogger.w(e, new StringBuilder(NPStringFog.decode("")), tag, e);
	    }

	}

	/**
	 * 停用控制器
	 * @param heartbeatTimer 心跳定时器实例
	 */
	private synchronized void deactivate(HeartbeatTimer heartbeatTimer) {
	    // 只处理当前持有的心跳定时器
	    if(timer != heartbeatTimer) {
	        return;
	    }

	    // 如果当前心跳定时器处于激活状态，不需要停止控制器
	    if(heartbeatTimer.isActive()) {
	        // isActive reads the timer's scheduled flag. If a new start was requested after the
	        // inactive event was posted, the manager stays STARTED.
	        return;
	    }

	    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
	    // setState logs only on a real change, so a stop already done by stop() leaves no second
	    // entry.
	    setState(ControllerState.STOPPED);
	}

	/**
	 * 处理定时器不活跃事件
	 * @param mgr 控制器管理器实例
	 * @param heartbeatTimer 心跳定时器实例
	 */
	public static void onTimerInactive(ControllerManager mgr, HeartbeatTimer heartbeatTimer) {
	    // Reached from ControllerBridge when the timer delivers its inactive event, which happens
	    // on the main looper in non-queue mode.
	    mgr.deactivate(heartbeatTimer);
	}

	/**
	 * 激活控制器
	 * @param heartbeatTimer 心跳定时器实例
	 */
	private synchronized void activate(HeartbeatTimer heartbeatTimer) {

	    // 只处理当前持有的心跳定时器
	    if(timer != heartbeatTimer) {
	        return;
	    }

	    if(SessionConfig.getInstance().isEnabled()) {
	        // While the session config is enabled, the inactive path still runs but the active
	        // path never sets STARTED.
	        return;
	    }

	    // 心跳定时器未激活时不切换为启动状态
	    if(!heartbeatTimer.isActive()) {
	        // Skips a late active event that arrives after requestStop has cleared the scheduled
	        // flag.
	        return;
	    }

	    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
	    setState(ControllerState.STARTED);
	}


	/**
	 * 处理定时器活跃事件
	 * @param mgr 控制器管理器实例
	 * @param heartbeatTimer 心跳定时器实例
	 */
	public static void onTimerActive(ControllerManager mgr, HeartbeatTimer heartbeatTimer) {
	    mgr.activate(heartbeatTimer);
	}
    
	/**
	 * 设置控制器状态并记录日志
	 * @param newState 新的控制器状态
	 */
	private void setState(ControllerState newState) {
	    // getAndSet returns the previous state, so the log entry can show the transition from old
	    // to new.
	    ControllerState oldState = state.getAndSet(newState);
	    if(oldState != newState) {
	        String message = NPStringFog.decode("") + oldState + NPStringFog.decode("") + newState;
	        Logger2.debug(NPStringFog.decode(""), message);
	    }
	}

}
