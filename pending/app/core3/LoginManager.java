/*
 * Serves as the singleton that starts the three login flows and holds the login page's UI
 * configuration. Each start method creates a session store through newSession and seeds it with
 * -1, an empty string and the current time under decoded keys. It then records the top stack
 * frames and passes a LoginTask with mode 0, 1 or 2 to TaskExecutor.execute. getConfig lazily
 * builds a ConfigSnapshot from AuthUiConfig defaults, and closeLoginPage tears down the login
 * activity held by EncoderHelper's session.
 */
package app.core3;

import android.app.Dialog;
import android.content.Context;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.quaronia.eqnqt.np.NPStringFog;

import app.auth.DebugLog;
import app.auth.TaskExecutor;
import app.auth.TypedStore;

import app.login.ui.AuthUiConfig;
import app.login.ui.ConfigSnapshot;
import app.login.ui.EncoderHelper;

import cn.jiguang.verifysdk.operator.auth.handler.g_2;

public final class LoginManager extends VerifyBridge {

    /**
     * Set by the first getInstance call; every later call returns this same object, whatever
     * Context it passes.
     */
    public static LoginManager instance;
    /**
     * Stays null until getConfig first runs, and startTimedLogin reads navVisible from it
     * directly.
     */
    public ConfigSnapshot config;

    public LoginManager(Context context) {
        super(context);
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    public final void startLogin(String appKey,
                                 String appSecret, g_2 config) {
        TypedStore store = newSession(config);
        // 0xffffffff is the int -1, stored as the session's initial value under a decoded key.
        store.putInt(0xffffffff,
                NPStringFog.decode(""));
        store.putString(NPStringFog.decode(""), "");
        // Start timestamp; LoginTask mode 1 later subtracts it from the current time to record
        // elapsed milliseconds.
        store.putLong(System.currentTimeMillis(), NPStringFog.decode(""));
        // Captured here on the caller's thread, so the recorded frames show what started the
        // login.
        logStackTrace(store);
        // The same store goes into both store parameters: the BaseTask constructor's and the one
        // the task works on.
        TaskExecutor.execute(new LoginTask(this, this.context, store, store, appKey,
                appSecret, config, 0));
    }

    // Stores the first few frames of the current stack in the session store
    public static void logStackTrace(TypedStore store) {
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            StringBuffer sb = new StringBuffer();
            // At most five frames are kept: a 40-frame stack yields 5 entries and a 3-frame stack
            // yields 3; the first frames include getStackTrace and this method itself.
            int count = Math.min(elements.length, 5);
            for (int i = 0; i < count; i++) {
                sb.append(elements[i].toString());
                // A decoded separator follows every frame, including the last.
                sb.append(NPStringFog.decode(""));
            }
            store.putString(NPStringFog.decode(""),
                    sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startTimedLogin(String appKey,
                                      String appSecret, g_2 config) {
        TypedStore store = newSession(config);
        store.putInt(0xffffffff,
                NPStringFog.decode(""));
        store.putString(NPStringFog.decode(""), "");
        store.putLong(System.currentTimeMillis(), NPStringFog.decode(""));
        // Requires config to be set by an earlier getConfig call; otherwise this throws
        // NullPointerException before any task is queued.
        String navBar = (this.config.navVisible
                ? NPStringFog.decode("")
                : NPStringFog.decode(""));
        store.putString(NPStringFog.decode(""), navBar);
        logStackTrace(store);
        TaskExecutor.execute(new LoginTask(this, this.context, store, store, appKey,
                appSecret, config, 1));
    }

    public final void startQuickLogin(String appKey,
                                      String appSecret, g_2 config) {
        TypedStore store = newSession(config);
        store.putInt(0xffffffff,
                NPStringFog.decode(""));
        store.putString(NPStringFog.decode(""), "");
        store.putLong(System.currentTimeMillis(), NPStringFog.decode(""));
        logStackTrace(store);
        TaskExecutor.execute(new LoginTask(this, this.context, store, store, appKey,
                appSecret, config, 2));
    }


    /**
     * Builds the snapshot once and caches it; later calls return the same object, so changes made
     * to it persist and startTimedLogin sees them.
     */
    public final ConfigSnapshot getConfig() {
        if (this.config == null) {
            // Every listed field is copied from a freshly constructed AuthUiConfig, so the
            // snapshot starts with that class's default values.
            AuthUiConfig authUi = new AuthUiConfig();
            ConfigSnapshot snap = new ConfigSnapshot();
            snap.navHeight = authUi.navHeight;
            snap.logoWidth = authUi.logoWidth;
            snap.logoHeight = authUi.logoHeight;
            snap.navBackIconId = authUi.navBackIconId;
            snap.navTitleSize = authUi.navTitleSize;
            snap.navVisible = authUi.navVisible;
            snap.titleSize = authUi.titleSize;
            snap.titleColor = authUi.titleColor;
            snap.titleTopMargin = authUi.titleTopMargin;
            snap.switchSize = authUi.switchSize;
            snap.switchColor = authUi.switchColor;
            snap.switchOnIconId = authUi.switchOnIconId;
            snap.switchOffIconId = authUi.switchOffIconId;
            snap.checkIconId = authUi.checkIconId;
            snap.privacyPrefix = authUi.privacyPrefix;
            snap.privacyChecked = authUi.privacyChecked;
            snap.privacyTextSize = authUi.privacyTextSize;
            snap.privacyLinkId = authUi.privacyLinkId;
            snap.privacySuffix = authUi.privacySuffix;
            snap.loginButtonId = authUi.loginButtonId;
            snap.loginButtonMargin = authUi.loginButtonMargin;
            snap.loginButtonWidth = authUi.loginButtonWidth;
            snap.loginButtonHeight = authUi.loginButtonHeight;
            snap.loginButtonRadius = authUi.loginButtonRadius;
            snap.style = authUi.style;
            snap.loginButtonText = authUi.loginButtonText;
            snap.loginButtonHint = authUi.loginButtonHint;
            snap.sloganSize = authUi.sloganSize;
            snap.sloganTopMargin = authUi.sloganTopMargin;
            snap.sloganText = authUi.sloganVisible;
            snap.sloganVisible = authUi.sloganText;
            snap.numberSize = authUi.numberSize;
            snap.numberColor = authUi.numberColor;
            snap.numberHighlightColor = authUi.numberHighlightColor;
            snap.numberTopMargin = authUi.numberTopMargin;
            snap.numberBottomMargin = authUi.numberBottomMargin;
            snap.numberHeight = authUi.numberHeight;
            snap.dialogVisible = authUi.dialogVisible;
            snap.dialogLayoutId = authUi.dialogLayoutId;
            snap.dialogThemeId = authUi.dialogThemeId;
            snap.statusBarVisible = authUi.statusBarVisible;
            this.config = snap;
        }
        return this.config;
    }

    /**
     * Calls reportDelayed with the session store; LoginTask uses it after a successful mode 0
     * start.
     */
    public static void invokeBaseOne(LoginManager m, TypedStore store) {
        m.reportDelayed(store);
    }

    /**
     * Same call as invokeBaseOne, used by LoginTask after a successful start in its default
     * branch.
     */
    public static void invokeBaseDefault(LoginManager m, TypedStore store) {
        m.reportDelayed(store);
    }


    public static void closeLoginPage() {
        try {
            // Does nothing when no session is open; otherwise it resets state to 0 before touching
            // the activity.
            if (EncoderHelper.instance().session != null) {
                EncoderHelper.instance().state = 0;
                GenLoginAuthActivity activity
                        = (GenLoginAuthActivity) EncoderHelper.instance().session.activity;
                // removeCallbacksAndMessages(null) clears every pending callback and message on
                // that field, so nothing queued runs after the page closes.
                activity.a.removeCallbacksAndMessages(null);
                Dialog firstDialog = activity.d;
                // Each dialog is dismissed only when present and showing.
                if (firstDialog != null && firstDialog.isShowing()) {
                    activity.d.dismiss();
                }
                Dialog secondDialog = activity.e;
                if (secondDialog != null && secondDialog.isShowing()) {
                    activity.e.dismiss();
                }
                activity.a();
            }
        } catch (Exception e) {
            // Failures are printed and logged as an error instead of reaching the caller.
            e.printStackTrace();
            DebugLog
                    .error(
                            NPStringFog.decode(""),
                            NPStringFog.decode(""));
        }
    }

}
