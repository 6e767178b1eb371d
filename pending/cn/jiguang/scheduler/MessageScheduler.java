/*
 * Runs tasks on a background HandlerThread, keyed by an int code that serves both as the key in
 * tasks and as Message.what. schedule() and scheduleWithMode() store the task and post one delayed
 * message per code, replacing any pending one. handleMessage looks the task up, runs it, then
 * re-posts, keeps or drops it according to its mode. Until init() sets handler, scheduling and
 * cancelling do nothing and hasTask() returns false.
 */
package cn.jiguang.scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.action.ConnectionManager;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ConcurrentHashMap;

public class MessageScheduler {
	private Handler handler;
	private HandlerThread handlerThread;
	/**
	 * A concurrent map, because callers' threads write it while the handler thread reads it.
	 */
	private ConcurrentHashMap<Integer, MessageTask> tasks = new ConcurrentHashMap<>();
	private boolean initialized = false;

	private MessageScheduler() {
	}

	/**
	 * The holder class defers creating the instance until the first getInstance() call.
	 */
	public static final class SingletonHolder {
		private static final MessageScheduler INSTANCE = new MessageScheduler();

		public static MessageScheduler getInstance() {
			return INSTANCE;
		}
	}

	public static MessageScheduler getInstance() {
		return SingletonHolder.getInstance();
	}


	public void cancel(int taskCode) {
		if (handler == null) {
			return;
		}
		// Removing the entry first also stops a mode-1 task from re-posting itself, since
		// handleMessage checks that the entry is still the same task.
		tasks.remove(taskCode);
		handler.removeMessages(taskCode);
	}


	public void scheduleWithMode(int taskCode, long delay, MessageTask task) {
		if (handler == null) {
			return;
		}
		// Mode 2 takes the default branch in handleMessage, so the task runs once and is then
		// removed; no delay is stored on the task here.
		task.mode = 2;
		tasks.put(taskCode, task);
		if (handler.hasMessages(taskCode)) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + taskCode);
			// Dropping the pending message keeps at most one per code, so the new delay replaces
			// the old one.
			handler.removeMessages(taskCode);
		} else {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + taskCode);
		}

		handler.sendEmptyMessageDelayed(taskCode, delay);
	}


	private void postTask(int mode, int taskCode, long delay, MessageTask task) {
		if (handler == null) {
			return;
		}
		task.delay = delay;
		task.mode = mode;
		tasks.put(taskCode, task);
		if (handler.hasMessages(taskCode)) {
			Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + taskCode);

			handler.removeMessages(taskCode);
		}

		handler.sendEmptyMessageDelayed(taskCode, delay);
	}

	public void schedule(int taskCode, long delay, MessageTask task) {
		// Mode 1 repeats: after each run the task is re-posted at the connection interval.
		postTask(1, taskCode, delay, task);
	}


	public synchronized void init(Context context) {
		if (initialized) {
			return;
		}
		if (context == null) {
			Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
			return;
		}
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		try {
			// A thread is created only when none exists or the old one has died.
			if (null == this.handlerThread || !this.handlerThread.isAlive()) {
				this.handlerThread = new HandlerThread(NPStringFog.decode("")) {
					@Override
					public void run() {
						try {
							super.run();
						} catch (RuntimeException e) {
							Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + e + NPStringFog.decode("") + Thread.currentThread().getName() + NPStringFog.decode("") + Thread.currentThread().getId());
						}

					}
				};
				this.handlerThread.start();
			}

			// getLooper() waits for the started thread; a null looper or any exception falls back
			// to the main looper, so tasks then run on the UI thread.
			this.handler = new SchedulerHandler(this.handlerThread.getLooper() == null ? Looper.getMainLooper() : this.handlerThread.getLooper());
		} catch (Exception e) {
			this.handler = new SchedulerHandler(Looper.getMainLooper());
		}

		// Set even after the fallback, so later init() calls return at once.
		this.initialized = true;
	}

	public boolean hasTask(int taskCode) {
		return handler == null ? false : handler.hasMessages(taskCode);
	}

	public class SchedulerHandler extends Handler {
		public SchedulerHandler(Looper looper) {
			super(looper);
		}

		/**
		 * 根据消息 id，从任务管理器中获取任务并执行
		 */
		@Override
		public void handleMessage(Message msg) {
			String TAG = NPStringFog.decode("");
			String msgs = NPStringFog.decode("");
			MessageTask task;
			try {
				task = tasks.get(msg.what);
				if (null != task) {
					task.run(msg);
					// Example with getInterval() of 30: a mode-1 task is re-posted after 30000 ms
					// unless it was cancelled or rescheduled during run(); mode 3 stays stored
					// without a new message; any other mode is removed.
					switch (task.mode) {
						case 1:
							if (tasks.get(msg.what) == task && !SchedulerHandler.this.hasMessages(msg.what)) {
								sendEmptyMessageDelayed(msg.what, ConnectionManager.getInstance().getInterval() * 1000);
							}
							break;
						case 3:

							break;
						default:
							tasks.remove(msg.what);
							break;
					}
				} else {
					Logger2.warn(TAG, msgs + msg.what);
				}

			} catch (Throwable e) {
				ErrorLogger.error(NPStringFog.decode(""), TAG, e);
			}

		}
	}
}
