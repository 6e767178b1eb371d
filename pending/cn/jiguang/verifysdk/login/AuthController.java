/*
 * Drives the carrier login screen through one process-wide instance reached via the holder class,
 * so the context, session and listener reference it stores are shared by every caller. startLogin
 * keeps the application context and session. A background thread then waits one second and opens
 * CtLoginActivity, writing the same values to both the session and the intent. A LoginController
 * registered with setListener is held weakly and used once by fetchToken, and reset drops both the
 * session and the listener.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.LoginController;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.cache.LoginSession;
import cn.jiguang.verifysdk.operator.OperatorAuth;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class AuthController implements OperatorAuth {
    private Context context;
    private LoginSession loginInfo;
    private WeakReference<LoginController> listenerRef;

    private AuthController() {
    }

    public static final class InstanceHolder {
        private static final AuthController instance = new AuthController();

        public static AuthController getInstance() {
            return instance;
        }
    }

    public static AuthController getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void reset() {
        if (loginInfo != null) {
            loginInfo = null;
        }
        listenerRef = null;
    }

    @Override
    public void notifyCancel() {
        if (loginInfo != null) {
            loginInfo.setStatus(1);
        }
    }

    public void notifyFailure(VerifyListener listener) {
        // Needs startLogin to have stored a session first, because loginInfo is read here without
        // a check; the result code 6001 is set before the listener hears code 0.
        loginInfo.setResultCode(6001);
        if (listener != null) {
            listener.onResult(0, "", "", null);
        }
    }

    @Override
    public void setListener(LoginController listener) {
        // Held weakly so this singleton does not keep the controller alive; once it is collected,
        // fetchToken finds nothing and does nothing.
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void clearListener() {
        if (listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResultCode(int code) {
    }

    public void startLogin(Context context, LoginSession loginInfo) {
        // Keeping the application context stops the singleton from pinning an Activity, and it is
        // also why the launch intent needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.loginInfo = loginInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep only prints the trace; the launch still goes ahead,
                    // just sooner.
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AuthController.runLaunchDelay(AuthController.this);
            }
        }, NPStringFog.decode("")).start();
    }

    @Override
    public void fetchToken(boolean isVisible, RequestCallback<String> callback) {
        // One-shot: the listener is cleared after forwarding, so later calls do nothing and never
        // invoke the callback until setListener runs again.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().requestToken(isVisible, callback);
            clearListener();
        }
    }

    private void launchLoginActivity() {
        String primaryValue = NPStringFog.decode("");
        String secondaryValue = NPStringFog.decode("");
        Intent intent;
        try {
            loginInfo.primaryValue = primaryValue;
            loginInfo.secondaryValue = secondaryValue;
            intent = new Intent();
            intent.setClass(AuthController.this.context, CtLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(NPStringFog.decode(""), primaryValue);
            intent.putExtra(NPStringFog.decode(""), secondaryValue);
            intent.putExtra(NPStringFog.decode(""), secondaryValue);
            intent.putExtra(NPStringFog.decode(""), secondaryValue);
        } catch (Throwable th) {
            ErrorLogger.logError(NPStringFog.decode(""), NPStringFog.decode(""), th);
            return;
        }
        String extraKey = NPStringFog.decode("");
        try {
            intent.putExtra(extraKey, loginInfo.extraData);
            context.startActivity(intent);
        } catch (Throwable th) {
            ErrorLogger.logError(NPStringFog.decode(""), NPStringFog.decode(""), th);
        }
    }

    public static void runLaunchDelay(AuthController h) {
        h.launchLoginActivity();
    }
}
