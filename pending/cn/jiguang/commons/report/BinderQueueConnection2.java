/*
 * Hands the binder from a bound service to another thread through a one-slot queue; a consumer
 * takes it from binderQueue, and a disconnect leaves the queue untouched.
 */
package cn.jiguang.commons.report;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.LinkedBlockingQueue;

public final class BinderQueueConnection2 implements ServiceConnection {

	/**
	 * With capacity one, put blocks until a consumer takes the earlier binder, so a second
	 * connection waits instead of being dropped.
	 */
	public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			this.binderQueue.put(binder);
		} catch (Throwable e) {
			// Reached if the blocking put is interrupted; the binder is then not queued.
			ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {}
}
