/*
 * Finds the app's service component that extends JCommonService, caches its class name and process
 * name in static fields, and uses them to route events. dispatchEvent sends an event to
 * ActionRouter with that service name when one was found, and to PushInitializer.dispatchToTask
 * when none was. reportEvent passes events to DataDispatcher with the application context.
 * isMainProcess compares the running process with the service's process. Both event-sending
 * methods catch every Throwable and only log it.
 */
package cn.jiguang.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.log.PushInitializer;
import cn.jiguang.dispatch.DataDispatcher;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.PackageUtils;
import cn.jpush.android.service.JCommonService;

import com.quaronia.eqnqt.np.NPStringFog;

public class ServiceBridge {

    public static final class InstanceHolder {
        private static final ServiceBridge instance = new ServiceBridge();

        public static ServiceBridge getInstance() {
            return instance;
        }
    }

    public static ServiceBridge getInstance() {
        return InstanceHolder.getInstance();
    }

    private ServiceBridge() {
    }

    /**
     * null means not resolved yet. An empty string means the search ran and found no matching
     * service, so a failed search is cached too and never repeated.
     */
    private static String cachedComponentName = null;
    /**
     * Filled by getProcessName on its first successful call and never cleared afterwards.
     */
    private static String cachedProcessName = null;

    /**
     * 事件上报代理方法。
     *
     * @param context 准备发送数据的上下文
     * @param event   事件名
     * @param bundle  数据
     */
    public void reportEvent(Context context, String event, Bundle bundle) {
        final String TAG = NPStringFog.decode("");
        final String PREFIX = NPStringFog.decode("");
        try {
            // Logged at error level even on success. A null bundle is logged with a fixed text
            // instead of calling toString on null.
            Logger2.error(TAG, PREFIX + event + NPStringFog.decode("") + (bundle == null ? NPStringFog.decode("") : bundle.toString()));
            DataDispatcher.dispatch(AppContext.getAppContext(context), event, bundle);
        } catch (Throwable e) {
            Logger2.errorWithThrowableFallback(TAG, NPStringFog.decode(""), e);
        }

    }

    /**
     * 获取 JCommonService 所在的进程名，未找到该服务时使用包名
     *
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        // Once a value is cached, this returns early. If the process lookup returns null, the
        // cache stays unset and the next call repeats the work.
        if (cachedProcessName != null) {
            return cachedProcessName;
        }

        String serviceName = getServiceComponent(context);
        if (TextUtils.isEmpty(serviceName)) {
            // An empty service name falls back to the package name, which is an Android app's
            // default process name.
            cachedProcessName = context.getPackageName();
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + cachedProcessName);
        } else {
            cachedProcessName = PackageUtils.getServiceProcessName(context, serviceName);
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + cachedProcessName);
        }

        return cachedProcessName;
    }

    /**
     * 当前进程是否为 JCommonService 所在的进程
     *
     * @return 是否为同一进程
     */
    public static boolean isMainProcess(Context context) {
        String serviceProcess = getProcessName(context);
        String curProcess = PackageUtils.getProcessName(context);

        // Plain string equality: a service declared in a separate process makes this false in the
        // app's default process and true inside that service's process.
        return (curProcess.equals(serviceProcess));
    }

    /**
     * 分发事件代理方法。
     *
     * @param context 准备发送数据的上下文
     * @param event   事件名
     * @param bundle  数据
     */
    public void dispatchEvent(Context context, String event, Bundle bundle) {
        final String TAG = NPStringFog.decode("");
        final String PREFIX = NPStringFog.decode("");
        try {
            Logger2.debug(TAG, PREFIX + event + NPStringFog.decode("") + (bundle == null ? NPStringFog.decode("") : bundle.toString()));

            // Resolved once and cached, so repeated dispatches skip the package lookup.
            String serviceName = getServiceComponent(context);
            if (TextUtils.isEmpty(serviceName)) {
                PushInitializer.dispatchToTask(context,event,bundle);
            } else {
                ActionRouter.getInstance().route(context, serviceName, event, bundle);
            }
        } catch (Throwable e) {
            Logger2.errorWithThrowableFallback(TAG, NPStringFog.decode(""), e);
        }

    }


    /**
     * Resolves the service in three steps. First it queries the package for a service that handles
     * a fixed intent action and keeps it only if its class extends JCommonService. Otherwise it
     * scans the package's declared components for a JCommonService subclass. If both fail, it
     * stores an empty string. Any Throwable in the first step, such as a class that cannot be
     * loaded, is logged and the second step still runs.
     */
    public static String getServiceComponent(Context context) {
        final String TAG = NPStringFog.decode("");
        final String PREFIX = NPStringFog.decode("");
        try {
            if (cachedComponentName != null) {
                return cachedComponentName;
            }

            Intent intent = new Intent();
            intent.setAction(NPStringFog.decode(""));
            // Limiting the intent to this app's package keeps other apps' services out of the
            // match.
            intent.setPackage(context.getPackageName());
            String serviceName = PackageUtils.getServiceName(context, intent, "");
            if (!TextUtils.isEmpty(serviceName)) {
                Class<?> serviceClass = Class.forName(serviceName);
                // A service that answers the action but is not a JCommonService subclass is
                // ignored, which leaves the cache empty for the fallback scan below.
                if (JCommonService.class.isAssignableFrom(serviceClass)) {
                    cachedComponentName = serviceName;
                    Logger2.infoFormatted(TAG, PREFIX + cachedComponentName + NPStringFog.decode(""));
                }
            }
        } catch (Throwable e) {
            Logger2.debug(TAG, NPStringFog.decode("") + e);
        }
        if (TextUtils.isEmpty(cachedComponentName)) {
            ComponentInfo componentInfo = PackageUtils.findComponentInfo(context, context.getPackageName(), JCommonService.class);
            if (componentInfo != null) {
                cachedComponentName = componentInfo.name;
                Logger2.infoFormatted(TAG, PREFIX + cachedComponentName + NPStringFog.decode(""));
            }
        }

        if (TextUtils.isEmpty(cachedComponentName)) {
            // Caching the empty string makes the early return above hit on later calls, so a
            // missing service costs only one search.
            cachedComponentName = "";
        }
        return cachedComponentName;
    }

}
