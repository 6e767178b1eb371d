/*
 * Gets an identifier from a service in a package named by a decrypted string.
 * fetchIdentifierFromService first starts that service with an intent carrying this app's package
 * name and a boolean extra. It then binds with a second intent and waits up to three seconds for
 * ServiceBinderConnection to deliver the binder through the one-slot queue. Once the binder
 * arrives, it asks a RemoteServiceProxy2 for the identifier, calls finish on it and unbinds.
 * Failures return an empty string.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.jiguang.log.ErrorLogger;

public final class ServiceIdentifier {
    String servicePackage = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue(1);
    ServiceConnection connection = new ServiceBinderConnection(this);
    Context context;

    public ServiceIdentifier(Context context) {
        this.context = context;
    }

    public final String fetchIdentifierFromService() {
        String tag = NPStringFog.decode("");
        String result = "";
        String pkgKey = NPStringFog.decode("");
        try {
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            String pkgKey2 = NPStringFog.decode("");
            String ck = CipherConfig.key;
            intent.setClassName(servicePackage, CipherUtil.decryptString(pkgKey2, ck));
            String caKey = NPStringFog.decode("");
            intent.setAction(CipherUtil.decryptString(caKey, ck));
            intent.putExtra(CipherUtil.decryptString(pkgKey, ck), packageName);
            try {
                intent.putExtra(CipherUtil.decryptString(NPStringFog.decode(""), ck), true);
                // A failure to start the service is only logged, and the bind is still attempted.
                context.startService(intent);
            } catch (Throwable e) {
                Logger2.warnMessage(tag, NPStringFog.decode("") + e.getMessage());
            }
            Intent sdkIntent = new Intent();
            String pkgKey3 = NPStringFog.decode("");
            String ck2 = CipherConfig.key;
            sdkIntent.setClassName(servicePackage, CipherUtil.decryptString(pkgKey3, ck2));
            String caKey2 = NPStringFog.decode("");
            sdkIntent.setAction(CipherUtil.decryptString(caKey2, ck2));
            sdkIntent.putExtra(CipherUtil.decryptString(pkgKey, ck2), packageName);
            // Flag 1 is Context.BIND_AUTO_CREATE. When bindService returns false there is nothing
            // to unbind, so the empty result is returned directly.
            boolean bindSuccess = context.bindService(sdkIntent, connection, 1);
            if (!bindSuccess) {
                return result;
            }
            boolean success = false;
            try {
                // poll gives null if no connect callback arrives within three seconds, which leads
                // to an empty result.
                IBinder binder = binderQueue.poll(3, TimeUnit.SECONDS);
                if (binder != null) {
                    IRemoteService svc = new RemoteServiceProxy2(binder);
                    result = svc.getIdentifier();
                    svc.finish();
                    success = true;
                }
            } catch (Throwable th) {
            }
            // Unbinding runs whether the remote call worked or not, and its errors are ignored.
            try {
                context.unbindService(connection);
            } catch (Throwable th2) {
            }
            // success is set only when a binder arrived and both remote calls returned. An
            // identifier the service returns as null passes through unchanged.
            if (success) {
                return result;
            }
            return "";
        } catch (Throwable th3) {
            ErrorLogger.logError(th3, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }
}
