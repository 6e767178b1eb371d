/*
 * Adapts the timer's listener callbacks onto ControllerManager. Active and inactive events go back
 * to the manager together with the timer that produced them, so the manager can ignore events from
 * a timer it no longer holds. Restart triggers a configured start, and errors are only logged.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

final class ControllerBridge implements ControllerListener {
    final ControllerManager controller;
    final HeartbeatTimer timer;

    public ControllerBridge(ControllerManager controller, HeartbeatTimer timer) {
        this.controller = controller;
        this.timer = timer;
    }

    /**
     * 当控制器激活事件回调
     */
    @Override
    public final void onActive() {
        ControllerManager.onTimerActive(controller, timer);
    }

    /**
     * 当控制器不活跃事件回调
     */
    @Override
    public final void onInactive() {
        ControllerManager.onTimerInactive(controller, timer);
    }

    /**
     * 当控制器重启事件回调
     */
    @Override
    public final void onRestart() {

        // 如果已开启会话
        if (SessionConfig.getInstance().isEnabled()) {
            // While the session config is enabled, restart events are dropped, matching the same
            // guard in ControllerManager.start and activate.
            return;
        }

        Logger2.resetDedup();

        // scheduleStart fetches configuration and starts the dispatcher on its first result; it
        // does not touch this bridge's timer.
        ControllerManager.scheduleStart(controller);

    }

    /**
     * 当控制器错误事件回调
     *
     * @param errorMsg
     */
    @Override
    public final void onError(String errorMsg) {
        Logger2.errorMessage(NPStringFog.decode(""), NPStringFog.decode("") + errorMsg);
    }

}
