/*
 * Receives the configuration result requested by ControllerManager.scheduleStart and, unless the
 * session config is enabled, starts ActionDispatcher2 once. The AtomicBoolean is created per
 * scheduleStart call and shared with this callback, so later results for the same request are
 * logged and ignored. A failing start is logged through ErrorLogger.
 */
package cn.jiguang.commons.report;

import cn.jiguang.log.ErrorLogger;
import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * StartCallback
 * 处理启动回调
 */
final class StartCallback implements ResultCallback<ConfigResult> {
    final ControllerManager controller;
    final AtomicBoolean started;

    public StartCallback(ControllerManager controller, AtomicBoolean started) {
        this.controller = controller;
        this.started = started;
    }

    @Override
    public final void onResult(ConfigResult result) {
        // With the session config enabled the result is dropped without touching the flag, so a
        // later result for the same request can still start the dispatcher once.
        if(!SessionConfig.getInstance().isEnabled()) {
            boolean first = started.compareAndSet(false, true);
            String tag = NPStringFog.decode("");

            // 只启动一次
            if (!first) {
                Logger2.debug(tag, NPStringFog.decode(""));
                return;
            }

            Logger2.debug(tag, NPStringFog.decode(""));

            try {
                ActionDispatcher2.getInstance().start();
            } catch (Throwable e) {
                ErrorLogger.w(e, new StringBuilder(NPStringFog.decode("")), tag, e);
            }
        }
    }

}
