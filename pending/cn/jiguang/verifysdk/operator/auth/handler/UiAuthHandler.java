/*
 * Answers the login page's commands and configures the page before login, built on
 * BaseAuthHandler. create registers a factory for this class and returns the shared instance.
 * loginAuth sets a freshly built UI configuration on the client, then runs the inherited timed
 * login. preLogin starts a login-auth request whose reply goes straight to handleResult. Both
 * login methods first reset the shared static channel to the default, which changes what
 * getChannel and every later callback report.
 */
package cn.jiguang.verifysdk.operator.auth.handler;

import android.content.Context;

import cn.jiguang.verifysdk.operator.auth.BackPressedCallback;
import cn.jiguang.verifysdk.operator.auth.OperatorBase;
import cn.jiguang.verifysdk.operator.auth.OperatorCallback;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import app.core3.LoginManager;
import app.login.ui.AuthPageState;
import app.login.ui.AuthUiConfig;
import app.login.ui.ConfigSnapshot;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class UiAuthHandler extends BaseAuthHandler {
    /**
     * Set by command; read by buildUiConfig and again by notifyBackPressed.
     */
    private BackPressedCallback backPressListener;

    /**
     * The factory is replaced on each call, but it is used only if no shared instance exists yet;
     * otherwise getInstance returns the existing one.
     */
    public static OperatorBase create(Context context) {
        BaseAuthHandler.setFactory(new BaseAuthHandler.AuthHandlerFactory() {
            @Override
            public BaseAuthHandler create(Context context) {
                return new UiAuthHandler();
            }
        });
        return BaseAuthHandler.getInstance(context);
    }

    /**
     * Takes defaults from a fresh AuthUiConfig and changes only the style, to one that forwards
     * back presses, when a listener is set. Each field is copied by its own line, so a new field
     * must be added here to reach the snapshot.
     */
    private ConfigSnapshot buildUiConfig() {
        AuthUiConfig source = new AuthUiConfig();
        if (this.backPressListener != null) {
            source.style = new AuthPageState() {
                @Override
                public void onBackPressed() {
                    UiAuthHandler.this.notifyBackPressed();
                }
            };
        }

        ConfigSnapshot snapshot = new ConfigSnapshot();
        snapshot.navHeight = source.navHeight;
        snapshot.logoWidth = source.logoWidth;
        snapshot.logoHeight = source.logoHeight;
        snapshot.navBackIconId = source.navBackIconId;
        snapshot.navTitleSize = source.navTitleSize;
        snapshot.navVisible = source.navVisible;
        snapshot.titleSize = source.titleSize;
        snapshot.titleColor = source.titleColor;
        snapshot.titleTopMargin = source.titleTopMargin;
        snapshot.switchSize = source.switchSize;
        snapshot.switchColor = source.switchColor;
        snapshot.switchOnIconId = source.switchOnIconId;
        snapshot.switchOffIconId = source.switchOffIconId;
        snapshot.checkIconId = source.checkIconId;
        snapshot.privacyPrefix = source.privacyPrefix;
        snapshot.privacyChecked = source.privacyChecked;
        snapshot.privacyTextSize = source.privacyTextSize;
        snapshot.privacyLinkId = source.privacyLinkId;
        snapshot.privacySuffix = source.privacySuffix;
        snapshot.loginButtonId = source.loginButtonId;
        snapshot.loginButtonMargin = source.loginButtonMargin;
        snapshot.loginButtonWidth = source.loginButtonWidth;
        snapshot.loginButtonHeight = source.loginButtonHeight;
        snapshot.loginButtonRadius = source.loginButtonRadius;
        snapshot.style = source.style;
        snapshot.loginButtonText = source.loginButtonText;
        snapshot.loginButtonHint = source.loginButtonHint;
        snapshot.sloganSize = source.sloganSize;
        snapshot.sloganTopMargin = source.sloganTopMargin;
        snapshot.sloganText = source.sloganText;
        snapshot.sloganVisible = source.sloganVisible;
        snapshot.numberSize = source.numberSize;
        snapshot.numberColor = source.numberColor;
        snapshot.numberHighlightColor = source.numberHighlightColor;
        snapshot.numberTopMargin = source.numberTopMargin;
        snapshot.numberBottomMargin = source.numberBottomMargin;
        snapshot.numberHeight = source.numberHeight;
        snapshot.dialogVisible = source.dialogVisible;
        snapshot.dialogLayoutId = source.dialogLayoutId;
        snapshot.dialogThemeId = source.dialogThemeId;
        snapshot.statusBarVisible = source.statusBarVisible;
        return snapshot;
    }

    /**
     * The two activity checks return here. Dismiss and back-listener commands go on to
     * BaseAuthHandler.handleCommand, which matches neither and hands them to OperatorBase.
     */
    @Override
    public Object handleCommand(int command, Object argument) {
        if (OperatorBase.CMD_DISMISS_AUTH_PAGE != command) {
            if (OperatorBase.CMD_CHECK_AUTH_ACTIVITY == command) {
                return this.isLoginActivityRegistered((Context) argument);
            }
            if (OperatorBase.CMD_IS_AUTH_ACTIVITY == command) {
                return argument instanceof GenLoginAuthActivity;
            }
            if (OperatorBase.CMD_SET_BACK_PRESSED_CALLBACK == command) {
                // Used only from the next loginAuth onward, when buildUiConfig reads it.
                this.backPressListener = (BackPressedCallback) argument;
            }
        } else {
            // makes sure the client exists before the page is dismissed
            this.getClient(BaseAuthHandler.appContext);
            // The dismiss call is static and is made only after getClient has created the client.
            LoginManager.dismissAuthPage();
        }

        return super.handleCommand(command, argument);
    }

    @Override
    public void preLogin(final OperatorCallback callback) {
        // The channel is static, so this reset affects every instance and every callback that
        // follows.
        BaseAuthHandler.channel = OperatorBase.DEFAULT_CHANNEL;
        String message = new StringBuilder(NPStringFog.decode("")).append(this.appId)
                .append(NPStringFog.decode("")).append(this.appKey).toString();
        VerifyLog.fatal(NPStringFog.decode(""), message);
        this.getClient(BaseAuthHandler.appContext).startLoginAuth(this.appId, this.appKey, new ResponseCallback() {
            @Override
            public void onResponse(boolean succeed, int code, JSONObject response) {
                // handleResult reports 7000 on success, 2017 for code 103119 and 7001 otherwise.
                UiAuthHandler.this.handleResult(succeed, response, callback);
            }
        });
    }

    /**
     * Returns false if the activity cannot be resolved or the check throws, logging either case.
     */
    public boolean isLoginActivityRegistered(Context context) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            if (!SystemInfoUtils.isActivityAvailable(context, GenLoginAuthActivity.class)) {
                VerifyLog.error(tag, new StringBuilder(prefix).append(GenLoginAuthActivity.class.getCanonicalName()).toString());
                return false;
            }
            return true;
        } catch (Throwable e) {
            VerifyLog.errorWithThrowable(tag, NPStringFog.decode(""), e);
            return false;
        }
    }

    /**
     * If the listener was cleared after the page was built, this call throws, and the error is
     * logged as a warning.
     */
    private void notifyBackPressed() {
        try {
            this.backPressListener.onBackPressed();
        } catch (Throwable e) {
            String message = new StringBuilder(NPStringFog.decode(""))
                    .append(e).toString();
            VerifyLog.warn(NPStringFog.decode(""), message);
        }
    }

    @Override
    public void loginAuth(OperatorCallback callback) {
        BaseAuthHandler.channel = OperatorBase.DEFAULT_CHANNEL;
        String message = new StringBuilder(NPStringFog.decode("")).append(this.appId)
                .append(NPStringFog.decode("")).append(this.appKey).toString();
        VerifyLog.fatal(NPStringFog.decode(""), message);
        // Assigned before super.loginAuth, so the configuration is already on the client when
        // BaseAuthHandler starts the timed login; its reply then goes to handleJsonResponse.
        this.getClient(BaseAuthHandler.appContext).config = this.buildUiConfig();
        super.loginAuth(callback);
    }
}
