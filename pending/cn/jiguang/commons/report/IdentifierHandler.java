/*
 * Worker-thread handler for message 11. It runs a content-provider query through
 * IdentifierManager's ProviderQuery, stores the returned string as the pending id and then wakes
 * the thread waiting on IdentifierManager's lock. Any other message code is only logged.
 */
package cn.jiguang.commons.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quaronia.eqnqt.np.NPStringFog;

final class IdentifierHandler extends Handler {
    public IdentifierHandler(Looper looper) {
        super(looper);
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 11) {
            try {
                IdentifierManager.setPendingId(IdentifierManager.getProvider().queryProviderColumn(msg.getData().getInt(NPStringFog.decode("")), msg.getData().getString(NPStringFog.decode(""))));
            } catch (Throwable th) {
                // A failed query clears the pending id to an empty string, and the notify sits in
                // a finally block so a failure still wakes the waiter instead of leaving it to
                // time out.
                try {
                    IdentifierManager.setPendingId("");
                    Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + th.getMessage());
                } finally {
                    synchronized (IdentifierManager.getLock()) {
                        IdentifierManager.getLock().notify();
                    }
                }
                return;
            }
            synchronized (IdentifierManager.getLock()) {
                IdentifierManager.getLock().notify();
            }
            return;
        }
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
    }
}
