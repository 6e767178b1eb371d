/*
 * Holds process-wide state for phone number verification in a lazily created singleton:
 * credentials, a shared timeout and a ready flag. startSdk must run first, storing the application
 * context and setting ready; until then validateParams and submitRequest turn requests away.
 * requestToken and requestTokenWithCredentials wrap the caller's RequestCallback in a
 * LoginCallback. doRequest then checks the parameters and starts a VerifyApi.SendCodeThread, so
 * results arrive from that thread. init registers with JCoreInterface only on the first call per
 * instance.
 */
package cn.jiguang.verifysdk.verify;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.impl.JVerificationAction;
import cn.jiguang.verifysdk.test.DebugReporter;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;
import cn.jiguang.verifysdk.request.VerifyApi;
import cn.jiguang.verifysdk.cache2.DeviceInfo;
import cn.jiguang.verifysdk.verify.callback.LoginCallback;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicBoolean;

public class VerifyManager {
    /**
     * Created by the first getInstance call.
     */
    private static VerifyManager instance;
    /**
     * Static, so every instance shares it; setTimeout writes it only through clampTimeout.
     */
    public static long timeout = 30000;
    private String appId = null;
    private String appKey = null;
    boolean debugMode = false;
    private boolean needInit = true;
    public AtomicBoolean busy = new AtomicBoolean(false);
    private boolean ready;
    private Context context;

    /**
     * Out-of-range values fall back to 30000: 0, -5 or 300000 each give 30000, while 299999 is
     * returned as is.
     */
    public long clampTimeout(long timeout) {
        if (timeout <= 0 || timeout >= 300000) return 30000;
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = clampTimeout(timeout);
    }

    public static VerifyManager getInstance() {
        if (instance == null) {
            instance = new VerifyManager();
        }
        return instance;
    }

    /**
     * needInit is cleared before the JCoreInterface calls, so later calls skip them even if one of
     * those calls throws.
     */
    public void init(Context context) {
        if (needInit) {
            needInit = false;
            JCoreInterface.putSingleExecutor(NPStringFog.decode(""));
            JCoreInterface.initAction(SdkType.JVERIFICATION.name(), JVerificationAction.class);
            JCoreInterface.init(context, true);
        }
    }


    /**
     * The result code is passed on unchanged and the extra string of onResult is dropped.
     */
    public void requestToken(final Context context, final String phoneNumber, final RequestCallback<String> resultCallback) {
        init(context);

        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onFailure(int code, String message) {
                if (resultCallback != null) resultCallback.onResult(code, message);
            }

            @Override
            public void onResult(int code, String content, String extra) {
                if (resultCallback == null) return;
                resultCallback.onResult(code, content);
            }
        };
        // The stored appId and appKey are sent, and the two zeros become the limitLength and
        // timeout handed to SendCodeThread.
        doRequest(context, phoneNumber, appId, appKey, 0, 0, loginCallback);
    }

    /**
     * When validation fails no thread is started; validateParams has already logged the reason.
     */
    private void doRequest(final Context context, final String phoneNumber, String appId, String appKey, int limitLength, int timeout, final LoginCallback loginCallback) {
        init(context);
        if (!validateParams(phoneNumber, appId, appKey, loginCallback)) return;

        new VerifyApi.SendCodeThread(context, phoneNumber, appId, appKey, limitLength, timeout, loginCallback).start();//new thread
    }

    /**
     * Differs from requestToken in two ways: it takes appId and appKey from the caller, and each
     * onResult is reported with code 3000 whatever code arrived.
     */
    public void requestTokenWithCredentials(Context context, final String phoneNumber, String appId, String appKey, RequestCallback<String> resultCallback) {
        init(context);

        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onFailure(int code, String message) {
                if (resultCallback != null) resultCallback.onResult(code, message);
            }

            @Override
            public void onResult(int code, String content, String extra) {
                if (resultCallback == null) return;
                resultCallback.onResult(3000, content);
            }
        };
        doRequest(context, phoneNumber, appId, appKey, 0, 0, loginCallback);
    }

    public void onReport(String event, String data) {
        //no-op
    }

    /**
     * Unlike doRequest, a rejection here is only logged and never reaches the callback, because a
     * null callback is one of the cases it rejects.
     */
    public void submitRequest(String phone, String phone2, LoginCallback loginCallback) {
        if (!ready || context == null) {
            VerifyLog.notice(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        if (loginCallback == null) {
            VerifyLog.notice(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        new VerifyApi.PreVerifyThread(context, phone, phone2, loginCallback).start();
    }

    public boolean checkNetwork(Context context) {
        final boolean connected = SystemInfoUtils.isNetworkConnected(context);
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + connected);
        return connected;
    }

    /**
     * Checks run in this order: not started gives 3001, then a null or empty phone number gives
     * 3002, and a null callback is only logged. appId and appKey are not checked.
     */
    private boolean validateParams(String phoneNumber, String appId, String appKey, LoginCallback loginCallback) {
        if (!ready || context == null) {
            VerifyLog.error(NPStringFog.decode(""), NPStringFog.decode(""));
            loginCallback.onFailure(3001, NPStringFog.decode(""));
            return false;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            final String message = NPStringFog.decode("");
            VerifyLog.error(NPStringFog.decode(""), message);
            loginCallback.onFailure(3002, message);
            return false;
        }

        if (loginCallback == null) {
            VerifyLog.error(NPStringFog.decode(""), NPStringFog.decode(""));
            return false;
        }
        return true;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private VerifyManager() {

    }


    /**
     * A second call only reports 1007 and returns, so the first context is kept. ready is set
     * last, after DeviceInfo is initialised, so requests pass validation only once device info is
     * set up. The application context is stored rather than the one passed in.
     */
    public void startSdk(Context context) {
        if (ready) {
            DebugReporter.report(1007, NPStringFog.decode(""));
            return;
        }
        if (context == null) {
            VerifyLog.error(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        this.context = context.getApplicationContext();
        DeviceInfo.getInstance().init(context);
        DebugReporter.report(1008, NPStringFog.decode(""));
        ready = true;
    }
}
