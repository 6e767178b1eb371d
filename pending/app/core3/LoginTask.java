/*
 * Carries one login request from LoginManager and runs it according to mode. Mode 0 and every
 * value other than 1 call tryStart and, on success, report through the manager. Mode 1 also copies
 * a stored token into the session, schedules a DispatchTask after a delay, adds timing text to the
 * session, and submits a TaskRunnable to the manager's controller. All request state travels in
 * the session store that the manager prepared.
 */
package app.core3;

import android.content.Context;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.TaskRunnable;
import app.dispatch.DispatchTask;

import app.auth.BaseTask;
import app.auth.LicenseStore;
import app.auth.TypedStore;

import cn.jiguang.verifysdk.operator.auth.handler.g_2;

public final class LoginTask extends BaseTask {
    public final LoginManager manager;
    public final TypedStore store;
    public final String appKey;
    public final String appSecret;
    public final g_2 config;
    /**
     * Set to 0 by startLogin, 1 by startTimedLogin and 2 by startQuickLogin; any other value takes
     * the default branch.
     */
    public final int mode;

    public LoginTask(LoginManager manager, Context context, TypedStore baseStore,
                     TypedStore store, String appKey, String appSecret,
                     g_2 config, int mode) {
        super(context, baseStore);
        this.mode = mode;
        this.manager = manager;
        this.store = store;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.config = config;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                String timeKey = NPStringFog.decode("");
                LoginManager loginManager = this.manager;
                TypedStore sessionStore = this.store;
                // tryStart gets a decoded key and 3 here; a false return ends the task without
                // reporting.
                if (!loginManager.tryStart(sessionStore, this.appKey, this.appSecret, timeKey,
                        3, this.config)) {
                    break;
                }

                LoginManager.invokeBaseOne(this.manager, this.store);
                break;
            }
            case 1: {
                String eventTime = NPStringFog.decode("");
                LoginManager loginManager = this.manager;
                TypedStore sessionStore = this.store;
                if (!loginManager.tryStart(sessionStore, this.appKey, this.appSecret, eventTime,
                        3, this.config)) {
                    break;
                }

                Context managerContext = loginManager.context;
                // The token is copied in only when non-empty, so a missing token leaves that key
                // unset.
                String token = LicenseStore.getToken();
                if (!TextUtils.isEmpty(token)) {
                    sessionStore.putString(NPStringFog.decode(""), token);
                }

                DispatchTask dispatchTask = new DispatchTask(loginManager, sessionStore,
                        9, false);
                // The dispatch task is posted on the manager's handler to run after 8000 ms, and
                // the same object is also wrapped in reportTask below.
                loginManager.handler.postDelayed(dispatchTask, 8000L);
                // Appends a decoded suffix to the existing value, which defaults to the empty
                // string when absent.
                String previous = sessionStore.getString(NPStringFog.decode(""), "");
                String suffix = NPStringFog.decode("");
                sessionStore.putString(NPStringFog.decode(""),
                        previous + suffix);
                previous = sessionStore.getString(NPStringFog.decode(""), "");
                suffix = NPStringFog.decode("");
                long now = System.currentTimeMillis();
                // Appends the milliseconds since the stored start time; for example, a start at
                // 1000 and a current time of 1250 append 250. The next line then resets the
                // timestamp to now.
                sessionStore.putString(NPStringFog.decode(""),
                        previous + suffix + (now - sessionStore.getLong(
                                NPStringFog.decode(""))));
                sessionStore.putLong(System.currentTimeMillis(), NPStringFog.decode(""));
                TaskRunnable reportTask = new TaskRunnable(loginManager, dispatchTask,
                        4, false);
                loginManager.controller.submit(sessionStore, reportTask);
                break;
            }
            default: {
                String quickEventTime = NPStringFog.decode("");
                LoginManager loginManager = this.manager;
                TypedStore sessionStore = this.store;
                // Unlike modes 0 and 1, this branch passes 0 instead of 3 to tryStart.
                if (!loginManager.tryStart(sessionStore, this.appKey, this.appSecret, quickEventTime,
                        0, this.config)) {
                    break;
                }
                LoginManager.invokeBaseDefault(this.manager, this.store);
            }
        }


    }
}
