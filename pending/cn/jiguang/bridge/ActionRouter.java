/*
 * Routes a named action (a component class name, a method string and a Bundle) to a component of
 * this app, choosing the transport by process. route loads the class, looks up its manifest
 * process, queues Service messages in ActionQueue, and then calls dispatch. dispatch runs the
 * component in place through startComponent when the target is the current process. Otherwise it
 * tries the target's IDataShare binder and then a ContentProvider call. If dispatch yields null,
 * route falls back to sendIntent. Throughout, a null Bundle means failure and an empty Bundle
 * means the message was delivered.
 */
package cn.jiguang.bridge;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.android.IDataShare;
import cn.jiguang.bridge.DataShareHelper.ActionQueue;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.CounterReporter;
import cn.jiguang.util.PackageUtils;
import cn.jpush.android.service.DataShare;
import cn.jpush.android.service.JCommonService;
import cn.jpush.android.service.PushReceiver;

import app.camera.settings.Annotations;
import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息路由器，负责内部组件消息的分发和跨进程传输，支持内部服务调用、广播、异步队列等.
 */
public class ActionRouter {

    /**
     * Keyed by process name; values are the wrapped authority strings built by
     * getProviderAuthority. Only non-empty results are stored, so a failed lookup is repeated on
     * the next call.
     */
    private static Map<String, String> authorityCache = new HashMap<>();

    /**
     * Instances come only from InstanceHolder.
     */
    private ActionRouter() {
    }

    /**
     * 分发消息，根据目标进程和组件类型进行不同方式的传输
     *
     * @param context 上下文
     * @param cls 目标组件类名
     * @param method 方法名
     * @param extras 消息数据
     * @param targetProcessName 目标进程名
     * @return 处理结果，失败返回null
     */
    public Bundle dispatch(Context context, String cls, String method, Bundle extras, String targetProcessName) {

        // When route could not resolve the class, the target process is null, and this early null
        // sends route to its sendIntent fallback.
        if (TextUtils.isEmpty(targetProcessName)) {
            return null;
        }
        String currentProcessName = PackageUtils.getProcessName(context);
        if (TextUtils.isEmpty(currentProcessName)) {
            return null;
        }
        // 如果是当前进程，直接启动组件处理
        if (currentProcessName.equals(targetProcessName)) {
            // The in-process result is returned as-is, even when null; no cross-process transport
            // is tried for the current process.
            return startComponent(context, cls, method, extras);
        }


        // 先尝试通过DataShare，再尝试通过ContentProvider进行跨进程通信
        Bundle result = dispatchToDataShare(cls, method, extras, targetProcessName);
        // The DataShare path returns an empty Bundle whenever a binder accepted the message, so
        // the provider is reached only when no binder exists for that process or the binder call
        // threw.
        if (result != null) {
            return result;
        }

        // The provider's own reply is passed through, so a provider that returns null also counts
        // as failure here.
        result = callProvider(context, cls, method, extras, targetProcessName);
        if (result != null) {
            return result;
        }

        // Null makes route try sendIntent next.
        return null;

    }

    /**
     * 启动内部组件（Service、BroadcastReceiver、PushReceiver等）
     *
     * @param context 上下文
     * @param cls 目标组件类名
     * @param method 方法名
     * @param extras 参数数据
     * @return 处理结果，失败返回null
     */
    public Bundle startComponent(Context context, String cls, String method, Bundle extras) {
        // Both values are decoded once and reused by every log line in this method.
        String separator = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        try {
            Logger2.debug(tag, NPStringFog.decode("") + cls + separator + method);
            // 预处理消息数据
            CounterReporter.handleBundle(context, extras);
            // 特定类名直接交由ProcessBridge执行并返回
            if (NPStringFog.decode("").equals(cls)) {
                // A match on this class name skips Class.forName and every component check below;
                // ProcessBridge's result, possibly null, becomes the result.
                return ProcessBridge.getInstance().invoke(context, method, extras);
            } else {
                // An unknown name throws ClassNotFoundException, which the Throwable catch turns
                // into null.
                Class targetClass = Class.forName(cls);
                // 检查目标类是否为BroadcastReceiver或Service的子类
                if (!(BroadcastReceiver.class.isAssignableFrom(targetClass)
                        || Service.class.isAssignableFrom(targetClass))) {
                    // Classes that are neither receivers nor services are refused, so dispatch
                    // reports failure for them.
                    Logger2.error(tag, NPStringFog.decode("") + cls + separator + method);
                    return null;
                }

                // 如果是JCommonService的子类，交由内部任务处理
                if (JCommonService.class.isAssignableFrom(targetClass)) {
                    Logger2.debug(tag, NPStringFog.decode("") + cls + separator + method);
                    // JCommonService subclasses are never instantiated; only the method and extras
                    // reach the task dispatcher. This test runs before the receiver branches.
                    PushInitializer.dispatchToTask(context, method, extras);
                    // An empty Bundle signals that the task was accepted, not that it has
                    // finished.
                    return new Bundle();
                }
                // 创建Intent并设置目标类和Action
                Intent intent = new Intent(method);
                // The Intent action is the method name; the explicit class plus the package keep
                // it inside this app.
                intent.setClass(context, targetClass);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                intent.setPackage(context.getPackageName());
                // The package name is also added as a category.
                intent.addCategory(context.getPackageName());
                // 处理不同类型的组件
                if (PushReceiver.class.isAssignableFrom(targetClass)) {
                    Logger2.debug(tag, NPStringFog.decode("") + cls + separator + method);
                    // Without extras there is no key, and ActionManager receives null.
                    String taskKey = extras != null ? extras.getString(NPStringFog.decode("")) : null;
                    // This branch is tested before the generic receiver branch, so any class
                    // matching both goes to ActionManager instead of being instantiated here.
                    ActionManager.getInstance().handleMessage(context, taskKey, intent);
                } else if (BroadcastReceiver.class.isAssignableFrom(targetClass)) {
                    Logger2.debug(tag, NPStringFog.decode("") + cls + separator + method);
                    // A fresh instance is created on each call and runs synchronously on the
                    // caller's thread. This needs an accessible no-arg constructor, and a failure
                    // lands in the catch.
                    BroadcastReceiver receiver = (BroadcastReceiver) targetClass.newInstance();
                    receiver.onReceive(context, intent);
                } else {
                    Logger2.debug(tag, NPStringFog.decode("") + cls + separator + method);
                    Service service = (Service) targetClass.newInstance();
                    // Only onStartCommand runs on the new object, with flags and startId both 0;
                    // its return value is ignored.
                    service.onStartCommand(intent, 0, 0);
                }
                // The empty Bundle says the component was reached; nothing it produced is
                // returned.
                return new Bundle();
            }
        } catch (Throwable e) {
            // Any Throwable, including one thrown by the component's own code, ends in a null
            // result.
            ErrorLogger.logError(NPStringFog.decode(""), tag, e);
        }
        return null;
    }

    /**
     * 通过DataShare机制进行跨进程消息分发.
     *
     * @param className 目标组件类名
     * @param action 动作名
     * @param extras 消息数据
     * @param processName 目标进程名
     * @return 处理结果，失败返回null
     */
    private Bundle dispatchToDataShare(String className, String action, Bundle extras, String processName) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        // The class name and action are joined only for logging.
        String taskKey = StringFormatter.concat(className, NPStringFog.decode(""), action);
        try {
            // A null binder means nothing is registered for that process, and dispatch moves on to
            // the provider.
            IDataShare dataShare = DataShare.getInstance(processName);
            if (dataShare != null) {
                Logger2.debug(tag, prefix + taskKey);
                if (NPStringFog.decode("").equals(className)) {
                    // This class name uses the synchronous execute call and returns its reply,
                    // bypassing the queue.
                    return dataShare.execute(className, action, extras);
                }
                // For a Service target, route has already enqueued a copy of this message.
                // Draining therefore sends it after any earlier queued entries, in order, instead
                // of sending the extras directly.
                if (ActionQueue.getInstance().hasTargetKey(extras, processName)) {
                    ActionQueue.getInstance().drainToShare(dataShare, processName);
                } else {
                    dataShare.onAction(className, action, extras);
                }
                // The binder calls return nothing, so success is reported as an empty Bundle.
                return new Bundle();
            } else {
                Logger2.debug(tag, processName + NPStringFog.decode("") + taskKey);
            }
        } catch (Throwable e) {
            // A RemoteException rethrown by drainToShare, after it has requeued its item, lands
            // here; the null result makes dispatch try the provider.
            Logger2.warn(tag, prefix + taskKey + NPStringFog.decode("") + e);
        }
        return null;
    }

    /**
     * 通过ContentProvider进行跨进程方法调用
     *
     * @param context 上下文
     * @param className 目标类名
     * @param action 动作名
     * @param extras 参数数据
     * @param processName 目标进程名
     * @return 处理结果，失败返回null
     */
    private Bundle callProvider(Context context, String className, String action, Bundle extras, String processName) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        String taskKey = StringFormatter.concat(className, NPStringFog.decode(""), action);
        try {
            // This is either the wrapped authority string or "" when no provider in the target
            // process matches.
            String authority = getProviderAuthority(context, processName);
            if (!TextUtils.isEmpty(authority)) {
                Uri uri = Uri.parse(authority);
                Logger2.debug(tag, prefix + authority + NPStringFog.decode("") + taskKey);
                if (ActionQueue.getInstance().hasTargetKey(extras, processName)) {
                    // drainCalls returns the reply of the last queued call, or null when the queue
                    // is empty or a call failed; that null makes dispatch fail.
                    return ActionQueue.getInstance().drainCalls(context, uri, processName);
                }
                // The class name travels as the provider method and the action as its arg, the
                // same order in which enqueue stores them in a QueuedAction.
                return context.getContentResolver().call(uri, className, action, extras);
            } else {
                Logger2.debug(tag, NPStringFog.decode(""));
            }
        } catch (Throwable e) {
            // Errors are reported and converted into a null result.
            ErrorLogger.reportError(NPStringFog.decode(""), tag, e);
        }
        return null;
    }

    /**
     * InstanceHolder builds the instance when that class is first initialized.
     */
    public static ActionRouter getInstance() {
        return ActionRouter.InstanceHolder.getInstance();
    }

    /**
     * 获取指定进程的ContentProvider authority
     *
     * @param context 上下文
     * @param processName 目标进程名
     * @return ContentProvider的authority，找不到返回空字符串
     */
    private static String getProviderAuthority(Context context, String processName) {
        // A cached non-empty value skips both provider lookups.
        String providerAuthority = authorityCache.get(processName);
        if (!TextUtils.isEmpty(providerAuthority)) {
            return providerAuthority;
        }
        String packageName = context.getPackageName();
        // The first candidate authority is accepted only if the manifest declares it in exactly
        // the requested process.
        providerAuthority = packageName + NPStringFog.decode("");
        ProviderInfo providerInfo = PackageUtils.findProviderInfo(context, context.getPackageName(), providerAuthority);
        // A missing provider or one declared in another process moves the lookup to the second
        // candidate.
        if (!processName.equals(providerInfo != null ? providerInfo.processName : null)) {
            providerAuthority = packageName + NPStringFog.decode("");
            providerInfo = PackageUtils.findProviderInfo(context, context.getPackageName(), providerAuthority);
            if (!processName.equals(providerInfo != null ? providerInfo.processName : null)) {
                // No match returns "" without caching, so callProvider logs and returns null.
                return "";
            }
        }
        // The cached value is the authority wrapped by a fixed prefix and suffix, which
        // callProvider passes to Uri.parse.
        String str = Annotations.concat(NPStringFog.decode(""), providerAuthority, NPStringFog.decode(""));
        authorityCache.put(processName, str);
        return str;
    }

    /**
     * Last-resort delivery through the Android system, used by route. A null class, left by a
     * failed Class.forName in route, returns false immediately.
     */
    private boolean sendIntent(Context context, Class serviceOrReceiver, String method, Bundle extras) {
        String tag = NPStringFog.decode("");
        if (serviceOrReceiver == null) {
            return false;
        }
        // The combined name is used only in log lines.
        String name = serviceOrReceiver.getName() + NPStringFog.decode("") + method;
        try {
            Intent intent = new Intent();
            intent.setClass(context, serviceOrReceiver);
            intent.setAction(method);
            intent.setPackage(context.getPackageName());
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (BroadcastReceiver.class.isAssignableFrom(serviceOrReceiver)) {
                // A broadcast counts as success once it is sent without an exception.
                context.sendBroadcast(intent);
                Logger2.debug(tag, NPStringFog.decode("") + name);
                return true;
            } else if (Service.class.isAssignableFrom(serviceOrReceiver)) {
                // startService returns null when no matching service is found, which is treated as
                // failure.
                ComponentName componentName = context.startService(intent);
                if (componentName != null) {
                    Logger2.debug(tag, NPStringFog.decode("") + name);
                    return true;
                } else {
                    Logger2.warn(tag, NPStringFog.decode("") + name + NPStringFog.decode(""));
                }
            }
        } catch (Throwable e) {
            Logger2.warn(tag, NPStringFog.decode("") + name + NPStringFog.decode("") + e);
        }
        return false;
    }

    /**
     * 尝试以Intent方式路由消息
     *
     * @param context 上下文
     * @param cls 目标组件类名
     * @param method 方法名
     * @param extras 参数数据
     * @return 是否路由成功
     */
    public boolean route(Context context, String cls, String method, Bundle extras) {
        String separator = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        String taskKey = StringFormatter.concat(cls, NPStringFog.decode(""), method);
        // If class loading fails, both values stay null: dispatch then returns null on the empty
        // process, and sendIntent returns false on the null class.
        Class<?> targetClass = null;
        String targetProcess = null;
        try {
            targetClass = Class.forName(cls);
            // 如果是Service，则放入行为队列
            if (Service.class.isAssignableFrom(targetClass)) {
                // The process comes from the service's manifest declaration.
                targetProcess = PackageUtils.getServiceProcessName(context, cls);
                // Queuing happens before dispatch so that a later drain delivers this message. The
                // boolean result is ignored; enqueue stores only Bundles carrying the marker key.
                ActionQueue.getInstance().enqueue(context, cls, method, extras, targetProcess);
            } else if (BroadcastReceiver.class.isAssignableFrom(targetClass)) {
                // 如果是BroadcastReceiver，则获取其目标进程
                targetProcess = PackageUtils.getReceiverProcessName(context, cls);
            }
        } catch (Throwable e) {
            // A failure is only logged; routing still proceeds with whatever was resolved.
            Logger2.debug(tag, taskKey + separator + e);
        }
        try {
            Bundle res = dispatch(context, cls, method, extras, targetProcess);
            if (res != null) {
                return true;
            }

            // Reached only when dispatch returned null.
            if (sendIntent(context, targetClass, method, extras)) {
                return true;
            }

        } catch (Throwable e) {
            Logger2.warn(tag, NPStringFog.decode("") + taskKey + separator + e);
        }
        // Reached after both plain failure and an exception.
        Logger2.error(tag, NPStringFog.decode("") + taskKey);
        return false;
    }

    /**
     * Singleton管理器，通过内部类保证线程安全.
     */
    public static final class InstanceHolder {
        private static final ActionRouter instance = new ActionRouter();

        public static ActionRouter getInstance() {
            return instance;
        }
    }
}
