/*
 * Keeps one shared scheduler that runs a repeating timer, registered with MessageScheduler under
 * id 8000 at ConnectionManager's interval in seconds times 1000. Each tick goes through
 * reportTimeout to dispatchReport, which refreshes through runAction, re-checks with checkAndRun,
 * passes a bundle to ConnectionManager and raises event 19. lastStartTime and stopped are shared
 * by these paths. A set FlagStore flag makes stopIfDisabled call stop, which cancels the timer and
 * clears lastStartTime. checkAndRun reschedules when stopped is set or when lastStartTime is older
 * than the interval plus 5 seconds.
 */
package cn.jiguang.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import cn.jiguang.bridge.BridgeChecker;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.logging.Logger2;
import cn.jiguang.scheduler.MessageScheduler;
import cn.jiguang.scheduler.MessageTask;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.FlagStore;
import cn.jiguang.util.AppContext;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 操作调度器
 */
public class ActionScheduler {
	/**
	 * Timer callback; the logged value is the next interval converted to milliseconds, and the
	 * actual work is delegated to reportTimeout.
	 */
	private MessageTask timerListener = new MessageTask() {
		@Override
		public void onMessage(Message msg) {
			String s = NPStringFog.decode("") + (ConnectionManager.getInstance().getNextInterval() * 1000);
			Logger2.debug(NPStringFog.decode(""), s);
			reportTimeout(ActionScheduler.this, ActionScheduler.this.context);
		}
	};

	/**
	 * Replaced on every schedule call, and used by stop when it is given a null context.
	 */
	private Context context;

	private ActionScheduler() {
		this.context = AppContext.getContext();
	}

	public void start() {
		// Unlike schedule, start does not clear stopped, so a later checkAndRun still treats the
		// scheduler as stopped and forces an action.
		if (stopIfDisabled(context)) return;
		lastStartTime = SystemClock.elapsedRealtime();
		Initializer.refresh(context);
		MessageScheduler.getInstance().schedule(8000, ConnectionManager.getInstance().getInterval() * 1000,
												timerListener);
	}

	public static ActionScheduler getInstance() {
		return SingletonHolder.getInstance();
	}

	/**
	 * Elapsed-realtime milliseconds of the last start or action; 0 means stopped or never started,
	 * which turns off the staleness check in checkAndRun.
	 */
	private long lastStartTime;
	/**
	 * Volatile because it is read and written from the timer callback and from outside callers.
	 */
	private volatile boolean stopped;

	public void stop(Context context) {
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		stopped = true;
		lastStartTime = 0;
		// Cancels by the same id 8000 that start and schedule register with.
		MessageScheduler.getInstance().cancel(8000);
		if (context == null) {
			context = this.context;
		}
		if (context != null) {
			Initializer.refresh(context);
		}
	}

	/**
	 * 启动定时调度器
	 */
	public void schedule(Context context) {
		this.context = AppContext.getContext(context);
		if (stopIfDisabled(this.context)) return;
		stopped = false;
		MessageScheduler.getInstance()
						.schedule(8000, ConnectionManager.getInstance().getInterval() * 1000, timerListener);
	}

	/**
	 * 检查并执行操作
	 */
	public void checkAndRun(Context context, boolean bForceAction) {
		Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));

		// stopIfDisabled also stops the timer, so a disabled flag both returns here and clears the
		// schedule.
		if (stopIfDisabled(context)) return;

		if (stopped) {
			bForceAction = true;
		}

		// Staleness check, for example with an interval of 60 a call more than 65000 ms after
		// lastStartTime reschedules and dispatches a report.
		if (lastStartTime > 0) {
			long elapsedRealtime = SystemClock.elapsedRealtime();
			if (elapsedRealtime > (lastStartTime + ((ConnectionManager.getInstance().getInterval() + 5) * 1000))) {
				Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
				this.schedule(context);
				ActionScheduler.this.dispatchReport(context);
				return;
			}
		}

		if (bForceAction) {
			this.schedule(context);
			ActionScheduler.this.runAction(context);
		} else {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		}
	}

	/**
	 * 定时回调处理
	 */
	static void reportTimeout(ActionScheduler actionRunner, Context context) {
		actionRunner.dispatchReport(context);
	}

	public static final class SingletonHolder {
		private static final ActionScheduler INSTANCE = new ActionScheduler();

		public static ActionScheduler getInstance() {
			return INSTANCE;
		}
	}

	/**
	 * 暂停执行
	 */
	private boolean stopIfDisabled(Context context) {
		// A true flag means disabled; it is read again on each entry point, so clearing it takes
		// effect on the next call.
		if (FlagStore.getFlag(context)) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
			this.stop(context);
			return true;
		}
		return false;
	}

	/**
	 * 执行返回操作 发送初始化
	 */
	private void runAction(Context context) {
		lastStartTime = SystemClock.elapsedRealtime();
		// When the setting is true only a light refresh runs, otherwise a full refresh.
		final boolean getMainlandFlag = ConfigStore.get(context, ConfigItem.flagSettingM());
		if (getMainlandFlag) {
			Initializer.refresh(context);
		} else {
			Initializer.fullRefresh(context);
		}
	}

	/**
	 * 返回操作结果
	 */
	private void dispatchReport(Context context) {
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		// While BridgeChecker reports active, the whole tick is skipped, including the refresh and
		// event.
		if (BridgeChecker.isActive()) {
			Logger2.debugAll(NPStringFog.decode(""), NPStringFog.decode(""));
			return;
		}
		if (stopIfDisabled(context)) {
			return;
		}
		runAction(context);
		Bundle bundle = new Bundle();
		bundle.putBoolean(NPStringFog.decode(""), false);
		bundle.putLong(NPStringFog.decode(""), 0);
		// runAction has just reset lastStartTime, so the staleness branch is not taken; unless
		// stopped is set this only logs.
		checkAndRun(context, false);
		ConnectionManager.getInstance().handleStartBundle(bundle);
		ServiceInvoker.getInstance().onEvent(context, 19, 0, NPStringFog.decode(""));
		ActionDispatcher.dispatch(context, NPStringFog.decode(""), null);
	}
}
