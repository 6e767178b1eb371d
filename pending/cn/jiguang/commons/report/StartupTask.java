/*
 * A Runnable whose run method branches on the type given at construction. Type 0 initializes
 * ActionDispatcher with the context. Type 1, on API 33 and above, writes a stored language into
 * the system locale setting when no locale is set, then enables a component that marks the work as
 * done; in every case it also sets LocaleRegistry.enabled. Type 2 runs a new type 3 task on a
 * separate executor thread. Every other type, including 3, calls TaskLauncher.launch.
 */
package cn.jiguang.commons.report;

import app.util.LocaleStorage;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import com.quaronia.eqnqt.np.NPStringFog;

import delegates.LocaleApi;
import delegates.LocaleRegistry;
import delegates.LocaleRegistryImpl;
import delegates.LocaleStrings;

import locales.LocaleCompat;
import locales.LocaleListCompat;
import locales.PlatformLocaleList;

import options.TaskOptions;

import tasks.TaskLauncher;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 启动任务，按类型执行不同的初始化工作。
 */
public final class StartupTask implements Runnable {

    /**
     * 任务类型。0：初始化动作分发器；1：同步应用语言设置；2：在后台线程中执行类型 3 的任务；其余：启动后台任务。
     */
    public final int type;

    /**
     * 应用上下文。
     */
    public final Context context;

    /**
     * 构造启动任务实例。
     *
     * @param context 应用上下文
     * @param type    任务类型
     */
    public StartupTask(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    /**
     * 执行启动任务。
     */
    @Override
    public void run() {
        // The type field is final, so each instance always takes the same branch.
        switch (type) {
            // case 0：初始化动作分发器。
            case 0:
                ActionDispatcher.initialize(context);
                break;
            // case 1：同步应用语言设置，仅在系统版本 33 及以上执行。
            case 1:
                if (Build.VERSION.SDK_INT >= 33) {
                    // The component's enabled state acts as a stored marker: the sync below runs
                    // only while the component is not enabled, and the last step of this block
                    // enables it.
                    ComponentName component = new ComponentName(this.context, NPStringFog.decode(""));
                    // PackageManager.COMPONENT_ENABLED_STATE_ENABLED = 1
                    if (this.context.getPackageManager().getComponentEnabledSetting(component) != 1) {
                        String serviceName = NPStringFog.decode("");
                        LocaleListCompat listCompat;
                        // With LocaleCompat support, the current locales are read from the system
                        // service. Otherwise the cached LocaleRegistry.storedLocales is used, with
                        // DEFAULT when it is null.
                        if (LocaleCompat.isSupported()) {
                            // 取第一个仍持有上下文的实例，通过其上下文获取系统服务
                            Object localeService = null;
                            // Entries are weak references, so cleared entries and registries
                            // without a context are skipped, and the loop stops at the first
                            // usable context.
                            androidx.collection.b_2 iterator = new androidx.collection.b_2(LocaleRegistry.activeDelegates);
                            while (iterator.hasNext()) {
                                LocaleRegistry registry = (LocaleRegistry) ((WeakReference) iterator.next()).get();
                                if (registry == null) {
                                    continue;
                                }
                                Context registryContext = ((LocaleRegistryImpl) registry).context;
                                if (registryContext == null) {
                                    continue;
                                }
                                localeService = registryContext.getSystemService(serviceName);
                                break;
                            }
                            if (localeService != null) {
                                LocaleList locales = LocaleApi.getLocales(localeService);
                                listCompat = new LocaleListCompat(new PlatformLocaleList(locales));
                            } else {
                                // DEFAULT is used when no live registry context could provide the
                                // service.
                                listCompat = LocaleListCompat.DEFAULT;
                            }
                        } else {
                            listCompat = LocaleRegistry.storedLocales;
                            if (listCompat == null) {
                                listCompat = LocaleListCompat.DEFAULT;
                            }
                        }
                        // Only an empty locale list leads to a write, so a locale list this code
                        // reads as non-empty is left as it is; the value comes from
                        // LocaleStorage.read and is converted by LocaleStrings.toLocaleList.
                        if (listCompat.value.localeList.isEmpty()) {
                            String language = LocaleStorage.read(this.context);
                            Object localeService = this.context.getSystemService(serviceName);
                            if (localeService != null) {
                                LocaleApi.setLocales(localeService, LocaleStrings.toLocaleList(language));
                            }
                        }
                        // DONT_KILL_APP keeps the process running while the state changes;
                        // afterwards the enabled-state check above is false on later runs.
                        this.context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                // Reached on every type 1 run, including API levels below 33 and runs where the
                // component was already enabled.
                LocaleRegistry.enabled = true;
                break;
            // case 2：在单线程执行器中执行类型 3 的任务。
            case 2:
                // The pool has zero core threads, at most one thread and zero keep-alive, so its
                // thread ends once the queued task finishes; type 3 falls through to the default
                // branch.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(context, 3));
                break;
            // 其余类型：启动后台任务。
            default:
                // Reached for type 3 and any other value not matched above.
                TaskLauncher.launch(this.context, new TaskOptions(1), TaskLauncher.defaultCallback, false);
                break;
        }
    }
}
