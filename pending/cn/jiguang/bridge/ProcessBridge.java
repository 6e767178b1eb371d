/*
 * Carries requests between an app's main process and a separate service process, and keeps
 * settings in an in-memory cache backed by ConfigStore. invoke picks a handler from the current
 * process name: in the main process it applies commands that set flags, state and cached settings,
 * and in the service process it answers queries from ActionDispatcher or ConnectionManager.
 * handleRequestCode reads the cache first and falls back to the stored config. For JSON settings
 * it also starts a background pushValue, which asks the service process for a bundle and stores
 * the result. One shared instance comes from InstanceHolder.
 */
package cn.jiguang.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import cn.jiguang.action.ConnectionManager;
import cn.jiguang.cache.EventCache;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.logging.Logger2;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.FlagStore;
import cn.jiguang.storage.StateStore;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.PackageUtils;

public class ProcessBridge {
    /**
     * Keys are action strings; values are JSONObject settings or a Boolean flag. It is concurrent
     * because background tasks write it through storeAndSend.
     */
    private ConcurrentHashMap<String, Object> cache;
    /**
     * Set to true once, on the first enabled=true command. A later false does not reset it, so
     * EventCache.refresh runs at most once per instance.
     */
    private boolean started;
    private String logTag;
    private Context appContext;

    /**
     * Tries the context derived from the argument, then the remembered appContext, then
     * AppContext.getInstance. Any non-null result is remembered, so later calls can pass null.
     */
    private Context resolveContext(Context context) {
        Context c = context != null ? AppContext.fromContext(context) : null;
        if (c == null) {
            c = this.appContext;
        }
        if (c == null) {
            c = AppContext.getInstance();
        }
        if (c != null) {
            this.appContext = c;
        }
        return c;
    }

    /**
     * A cached Boolean wins. Otherwise the stored flagSettingF is cast and unboxed; a null or
     * non-Boolean value throws inside the try, and the method returns false.
     */
    private boolean queryEnabled(String key) {
        boolean result = false;
        try {
            Context ctx = this.resolveContext(null);
            if (ctx == null) {
                Logger2.debug(this.logTag, NPStringFog.decode(""));
                return result;
            }
            Object obj = this.cache.get(key);
            if (obj instanceof Boolean) {
                Logger2.debug(this.logTag, NPStringFog.decode("") + obj);
                return ((Boolean) obj).booleanValue();
            }
            Object v = ConfigStore.read(ctx, ConfigItem.flagSettingF());
            Logger2.debug(this.logTag, NPStringFog.decode("") + v);
            return (Boolean) v;
        } catch (Throwable e2) {
            Logger2.errorWithThrowable(this.logTag, NPStringFog.decode(""), e2);
        }
        return result;
    }

    /**
     * A cached JSONObject returns at once, with no refresh. On a miss it schedules pushValue and
     * parses the stored string meanwhile, so this call gets the persisted value and a later call
     * finds the refreshed cache entry.
     */
    private Object loadValue(String key, ConfigItem configItem) {
        try {
            Context context = this.resolveContext(null);
            if (context == null) {
                Logger2.debug(this.logTag, NPStringFog.decode(""));
                return null;
            }
            Logger2.error(this.logTag, NPStringFog.decode("") + key);
            Object obj = this.cache.get(key);
            if (obj instanceof JSONObject) {
                Logger2.error(this.logTag, NPStringFog.decode("") + obj);
                return obj;
            }

            // Refresh the cached value from the service process in the background
            TaskExecutor.execute(NPStringFog.decode(""), () -> this.pushValue(key, configItem));

            // A non-String stored value makes the cast throw, which ends in the catch and returns
            // null; an empty or null string also gives null.
            String v = (String) ConfigStore.read(context, configItem);
            Logger2.error(this.logTag, NPStringFog.decode("") + v);
            return TextUtils.isEmpty(v) ? null : new JSONObject(v);
        } catch (Throwable e) {
            Logger2.errorWithThrowable(this.logTag, NPStringFog.decode(""), e);
        }
        return null;
    }

    private Object loadAltValue(String key) {
        return this.loadValue(key, ConfigItem.stringSettingT());
    }

    /**
     * On failure the error is only logged, and the cache and stored config stay as they were.
     */
    private void pushValue(String key, ConfigItem configItem) {
        try {
            Bundle bundle = this.fetchBundle(key);
            this.storeAndSend(key, bundle, configItem);
        } catch (Throwable e) {
            Logger2.errorWithThrowable(this.logTag, NPStringFog.decode(""), e);
        }
    }

    /**
     * Never returns null: it returns an empty Bundle when no context is available.
     */
    private Bundle fetchBundle(String action) {
        Context context = this.resolveContext(null);
        if (context == null) {
            Logger2.debug(this.logTag, NPStringFog.decode(""));
            return new Bundle();
        }
        return this.requestBundle(context, action, CipherConstants.getProcessName(context));
    }

    private Bundle requestBundle(Context context, String action, String targetProcess) {
        try {
            // A synchronous call to the service process. A null reply becomes an empty Bundle, so
            // storeAndSend then caches and persists "{}" instead of skipping.
            Bundle res = ActionRouter.getInstance().dispatch(context, NPStringFog.decode(""), action, null, targetProcess);
            return res != null ? res : new Bundle();
        } catch (Throwable e) {
            Logger2.errorWithThrowable(this.logTag, NPStringFog.decode("") + targetProcess, e);
        }
        return new Bundle();
    }

    private void sendToService(String action, Bundle data) {
        Context context = this.resolveContext(null);
        if (context == null) {
            Logger2.debug(this.logTag, NPStringFog.decode(""));
            return;
        }
        String target = CipherConstants.getProcessName(context);
        this.sendAsync(context, action, data, target);
    }

    /**
     * Targets the process named after the package, which on Android is the default (main) process.
     */
    public void sendToPackage(String action, Bundle data) {
        Context context = this.resolveContext(null);
        if (context == null) {
            Logger2.debug(this.logTag, NPStringFog.decode(""));
            return;
        }
        this.sendAsync(context, action, data, context.getPackageName());
    }

    /**
     * Fire-and-forget: the reply is discarded, and the catch covers only failures while
     * scheduling, not errors inside the task.
     */
    private void sendAsync(Context context, String action, Bundle data, String target) {
        try {
            TaskExecutor.execute(NPStringFog.decode(""), () -> ActionRouter.getInstance().dispatch(context, NPStringFog.decode(""), action, data, target));
        } catch (Throwable e) {
            Logger2.errorWithThrowable(this.logTag, NPStringFog.decode("") + target, e);
        }
    }

    /**
     * Copies each bundle entry into JSON, e.g. a bundle {a=1, b="x"} becomes {"a":1,"b":"x"}. That
     * object is cached under key and written as a string into configItem. The cache is updated
     * before the write, so readers in this process see the value even if persisting fails.
     */
    private void storeAndSend(String key, Bundle bundle, ConfigItem configItem) {
        if (bundle == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            for (String k : bundle.keySet()) {
                json.put(k, bundle.get(k));
            }
            this.cache.put(key, json);
            Context context = this.resolveContext(null);
            if (context != null) {
                ConfigStore.write(context, new ConfigItem[]{configItem.withValue(json.toString())});
            }
            Logger2.debug(this.logTag, NPStringFog.decode("") + json.toString());
        } catch (Throwable e) {
            Logger2.errorWithThrowable(this.logTag, NPStringFog.decode(""), e);
        }
    }

    /**
     * Runs in the main process and always returns null. action must be non-null; an unmatched
     * action does nothing.
     */
    private Bundle dispatchCommand(Context context, String action, Bundle data) {
        if (action.equals(NPStringFog.decode(""))) {
            if (data != null && data.containsKey(NPStringFog.decode(""))) {
                FlagStore.setFlag(data.getBoolean(NPStringFog.decode("")));
            }
        } else if (action.equals(NPStringFog.decode(""))) {
            StateStore.updateFromBundle(context, data);
        } else if (action.equals(NPStringFog.decode(""))) {
            // The action name doubles as the cache key for the stored JSON.
            this.storeAndSend(action, data, ConfigItem.stringSettingT());
        } else if (action.equals(NPStringFog.decode(""))) {
            this.storeAndSend(action, data, ConfigItem.stringSettingS());
        } else if (action.equals(NPStringFog.decode(""))) {
            if (data != null) {
                boolean enabled = data.getBoolean(NPStringFog.decode(""), false);
                // Only the first enabled=true triggers the event refresh.
                if (enabled && !this.started) {
                    this.started = true;
                    EventCache.getInstance().refresh();
                }
                // Both the cache and the stored flag are updated, so queryEnabled sees the value
                // now and after a restart.
                this.cache.put(action, enabled);
                ConfigStore.write(context, new ConfigItem[]{ConfigItem.flagSettingF().withValue(enabled)});
                Logger2.debug(this.logTag, NPStringFog.decode("") + enabled);
            }
        }
        return null;
    }

    /**
     * Runs in the service process and never returns null. Results are added into the caller's
     * bundle, or into a new one when data is null.
     */
    private Bundle dispatchBundle(Context context, String action, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        String jsonAction = NPStringFog.decode("");
        String bundleAction = NPStringFog.decode("");
        if (action.equals(bundleAction)) {
            Object res = ActionDispatcher.dispatch(context, bundleAction, null);
            Logger2.debug(this.logTag, NPStringFog.decode("") + res);
            if (res instanceof Bundle) {
                // putAll overwrites any caller keys that have the same names.
                data.putAll((Bundle) res);
            }
        } else if (action.equals(jsonAction)) {
            Object res = ActionDispatcher.dispatch(context, jsonAction, null);
            Logger2.debug(this.logTag, NPStringFog.decode("") + res);
            if (res instanceof JSONObject) {
                // The JSON goes in as a string, because a Bundle has no slot for a JSONObject.
                data.putString(NPStringFog.decode(""), res.toString());
            }
        } else if (action.equals(NPStringFog.decode(""))) {
            boolean alive = ConnectionManager.getInstance().isRunning();
            Logger2.debug(this.logTag, NPStringFog.decode("") + alive);
            data.putBoolean(NPStringFog.decode(""), alive);
        } else if (action.equals(NPStringFog.decode(""))) {
            // Reloads state only; data returns unchanged.
            StateStore.reloadCache(context);
        }
        return data;
    }

    // Commands are handled in the main process, queries in the service process
    public Bundle invoke(Context context, String action, Bundle data) {
        Logger2.debug(this.logTag, NPStringFog.decode("") + action);
        context = this.resolveContext(context);
        if (context == null) {
            Logger2.debug(this.logTag, NPStringFog.decode(""));
            return null;
        }
        String processName = PackageUtils.getProcessName(context);
        String serviceProcess = CipherConstants.getProcessName(context);
        // The main-process check comes first, so if the service process name equaled the package
        // name, the command path would win. Any other process, or an unresolved name, gets null.
        if (context.getPackageName().equals(processName)) {
            return this.dispatchCommand(context, action, data);
        }
        if (!TextUtils.isEmpty(processName) && processName.equals(serviceProcess)) {
            return this.dispatchBundle(context, action, data);
        }
        return null;
    }

    private ProcessBridge() {
        this.logTag = NPStringFog.decode("");
        this.cache = new ConcurrentHashMap<>();
        // Can be null when the class initializes early; every later call tries to resolve the
        // context again.
        this.appContext = this.resolveContext(null);
    }

    public static ProcessBridge getInstance() {
        return ProcessBridge.InstanceHolder.getInstance();
    }

    private Object fetchValue(String key) {
        return this.loadValue(key, ConfigItem.stringSettingS());
    }

    /**
     * Code 67 returns a boxed Boolean, 91 reads the T setting, 68 and 94 share the S setting, and
     * any other code returns null.
     */
    public Object handleRequestCode(int code) {
        switch (code) {
            case 67:
                return this.queryEnabled(NPStringFog.decode(""));
            case 91:
                return this.loadAltValue(NPStringFog.decode(""));
            case 68:
            case 94:
                return this.fetchValue(NPStringFog.decode(""));
        }
        return null;
    }

    public void triggerEvent() {
        // Sent asynchronously to the service process with an empty bundle.
        this.sendToService(NPStringFog.decode(""), new Bundle());
    }

    /**
     * A static entry point that lets callers outside the class start a refresh with an explicit
     * key and config item.
     */
    public static void pushValueFor(ProcessBridge bridge, String key, ConfigItem configItem) {
        bridge.pushValue(key, configItem);
    }

    /**
     * The instance is built when this holder class first initializes, that is, on the first
     * getInstance call; JVM class initialization makes that creation happen once.
     */
    public static final class InstanceHolder {
        private static final ProcessBridge instance;

        public static ProcessBridge getInstance() {
            return instance;
        }

        static {
            instance = new ProcessBridge();
        }
    }
}
