/*
 * Connection callback tied to one ServiceIdentifier. The binder delivered on connect goes into
 * that owner's one-slot queue, where fetchIdentifierFromService polls for it. Disconnection is
 * ignored, and errors from put are logged.
 */
package cn.jiguang.commons.report;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

final class ServiceBinderConnection implements ServiceConnection {

    final ServiceIdentifier owner;

    public ServiceBinderConnection(ServiceIdentifier owner) {
        this.owner = owner;
    }

    public final void onServiceDisconnected(ComponentName name) {
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.owner.binderQueue.put(service);
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }
}
