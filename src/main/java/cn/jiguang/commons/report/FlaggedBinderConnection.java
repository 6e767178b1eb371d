/*
 * Delivers a connected service's binder through a one-element queue to whichever thread is waiting
 * for the bind to finish.
 */
package cn.jiguang.commons.report;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.LinkedBlockingQueue;

public final class FlaggedBinderConnection implements ServiceConnection {

    /**
     * A full queue makes onServiceConnected block in put until the previous binder is taken.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public boolean connected;


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Disconnection is ignored, so a binder already queued stays there.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }


}
