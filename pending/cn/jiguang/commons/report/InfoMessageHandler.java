/*
 * Runs on RemoteInfoManager's worker thread. For message 11 it queries the content provider with
 * the key carried in the message bundle, stores the answer as the manager's pending result, and
 * wakes the thread waiting on the shared lock.
 */
package cn.jiguang.commons.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quaronia.eqnqt.np.NPStringFog;

final class InfoMessageHandler extends Handler {
    public InfoMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 11) {
            try {
                String string = msg.getData().getString(NPStringFog.decode(""));
                String queryResult = RemoteInfoManager.getProviderHelper().queryValue(string);
                RemoteInfoManager.setPendingResult(queryResult);
            } catch (Throwable e) {
                try {
                    // Even on failure an empty pending result is stored and the waiter notified,
                    // so fetchInfo does not sit out its full 2000 ms timeout.
                    RemoteInfoManager.setPendingResult("");
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
                } finally {
                    synchronized (RemoteInfoManager.getLock()) {
                        RemoteInfoManager.getLock().notify();
                    }
                }
                return;
            }

            synchronized (RemoteInfoManager.getLock()) {
                RemoteInfoManager.getLock().notify();
            }
        } else {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        }
    }
}
