/*
 * Service connection that passes the binder received on connect to a waiting caller through a
 * queue that holds one element. Disconnection is ignored, and a failed hand-off is logged instead
 * of thrown.
 */
package cn.jiguang.commons.report;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.LinkedBlockingQueue;

import cn.jiguang.log.ErrorLogger;

public final class BinderQueueConnection implements ServiceConnection {
    /**
     * With capacity one, put blocks the callback thread while an earlier binder is still in the
     * queue.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue(1);

    public final void onServiceDisconnected(ComponentName name) {
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.binderQueue.put(service);
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }
}
