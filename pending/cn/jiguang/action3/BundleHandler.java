/*
 * Receives SDK callback data through DataCallback: onBundle routes a Bundle by the action string
 * it carries, and onJson passes a JSONObject with the application context from AppContext to
 * ReportSender.sendJson. One action uploads through ActionDispatcher with code 86. The other reads
 * the enabled state of CoreBridge.ConfigState, refreshes it, and resets DeviceInfo only if it was
 * not enabled before the refresh. Every Throwable is swallowed on both paths, so a failing
 * callback never reaches the caller.
 */
package cn.jiguang.action3;

import android.os.Bundle;

import cn.jiguang.commons.callback.DataCallback;
import cn.jiguang.deviceinfo.DeviceInfo;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.ReportSender;
import cn.jiguang.util.AppContext;

import org.json.JSONObject;

/**
 * SDK Bundle 事件处理器
 * 处理 Bundle 与 JSON 回调数据
 */
public class BundleHandler implements DataCallback {

    /**
     * Bundle key whose string value picks the branch in handleBundle; the two constants below are
     * the action values it is compared against.
     */
    private static final String KEY_ACTION = com.quaronia.eqnqt.np.NPStringFog.decode("");
    private static final String ACTION_EVENT_A = com.quaronia.eqnqt.np.NPStringFog.decode("");
    private static final String ACTION_EVENT_B = com.quaronia.eqnqt.np.NPStringFog.decode("");

    private void handleBundle(Bundle bundle) {
        // The bundle is logged before the null check, so a null bundle still shows up in the log
        // before the early return.
        Logger2.debug(com.quaronia.eqnqt.np.NPStringFog.decode(""), com.quaronia.eqnqt.np.NPStringFog.decode("") + bundle);
        if (bundle == null) {
            return;
        }

        try {
            String action = bundle.getString(KEY_ACTION);
            // A missing or empty action, or one that matches neither constant, falls through and
            // does nothing.
            if (action != null && !action.isEmpty()) {
                if (ACTION_EVENT_A.equals(action)) {
                    ActionDispatcher.uploadWithCode(AppContext.getContext(), 86);
                } else if (ACTION_EVENT_B.equals(action)) {
                    // The flag must be read before refresh(), because the value from before the
                    // refresh decides whether DeviceInfo.reset runs.
                    boolean wasEnabled = CoreBridge.ConfigState.getInstance(AppContext.getContext()).isEnabled();
                    Logger2.debug(com.quaronia.eqnqt.np.NPStringFog.decode(""), com.quaronia.eqnqt.np.NPStringFog.decode("") + wasEnabled);
                    CoreBridge.ConfigState.getInstance(AppContext.getContext()).refresh();

                    if (!wasEnabled) {
                        DeviceInfo.reset(AppContext.getContext());
                    }
                }
            }
        } catch (Throwable e) {
            // 忽略异常
        }
    }

    private void handleJson(JSONObject json) {
        try {
            // 获取上下文并发送 JSON 数据
            ReportSender.sendJson(AppContext.getContext(), json);
        } catch (Throwable e) {
            // 忽略异常
        }
    }

    @Override
    public void onBundle(Bundle bundle) {
        handleBundle(bundle);
    }

    @Override
    public void onJson(JSONObject data) {
        handleJson(data);
    }
}
