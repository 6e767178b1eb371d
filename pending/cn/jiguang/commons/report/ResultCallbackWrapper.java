/*
 * Runs when a configuration result arrives: it logs, refreshes EventReporter's enabled state and
 * reports through SessionConfig with a null bundle. A result that is not a ConfigResult fails the
 * cast with ClassCastException before any of these steps.
 */
package cn.jiguang.commons.report;

import android.os.Bundle;

import com.quaronia.eqnqt.np.NPStringFog;

final class ResultCallbackWrapper implements Callback {
    private final ActionDispatcher owner;

    public ResultCallbackWrapper(ActionDispatcher actionDispatcher) {
        this.owner = actionDispatcher;
    }

    @Override
    public final void onResult(Object obj) {
        ConfigResult configResult = (ConfigResult) obj;
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        EventReporter.getInstance().refreshEnabled();
        SessionConfig.getInstance();
        SessionConfig.reportBundle((Bundle) null, NPStringFog.decode(""));
    }
}
