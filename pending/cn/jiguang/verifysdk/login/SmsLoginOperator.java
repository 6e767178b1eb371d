/*
 * Runs an SMS-based login step. start stores the session, begins it with code 2005, and then
 * either finishes it at once or opens SmsLoginActivity. Verification-code requests go through
 * submitVerifyCodeRequest with a wrapping callback. That callback forwards the outcome to the
 * caller, writes a message, request id and VerifyResponse into the session report, and finishes
 * the session. submitVerify hands the reply to the LoginController registered by setVerifier and
 * then drops it. Each path that finishes a session also clears the field, so later outcomes leave
 * it untouched.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jiguang.verifysdk.SmsLoginActivity;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.cache.LoginSession;
import cn.jiguang.verifysdk.cache.VerifyResponse;
import cn.jiguang.verifysdk.LoginController;
import cn.jiguang.verifysdk.operator.BaseOperator2;
import cn.jiguang.verifysdk.util.VerifyLog;
import cn.jiguang.verifysdk.verify.callback.LoginCallback;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;

public class SmsLoginOperator extends BaseOperator2 {
    /**
     * Held weakly so this operator does not keep the controller alive; release clears it.
     */
    private WeakReference<LoginController> callbackRef;
    private LoginSession session;
    private final Object lock = new Object();
    /**
     * Checked before every session write; start resets it to false.
     */
    private boolean stopped = false;

    @Override
    public void start(Context context, LoginSession session) {
        // Static field on BaseOperator2, overwritten by every start call.
        BaseOperator2.appContext = context;
        String tag = NPStringFog.decode("");
        String msg = NPStringFog.decode("");
        VerifyLog.info(tag, msg);
        this.stopped = false;

        this.session = session;
        // The session is begun before the skip check, so the finish(2005) in the skip branch
        // closes a session that is already open.
        session.begin(2005);

        // The SMS page is not shown when the session asks to skip it
        if (session.skipActivity) {
            session.finish(2005);
        } else {
            this.startLoginActivity(context);
        }
    }

    public void startLoginActivity(Context con) {
        try {

            Intent intent = new Intent();
            intent.setClass(con, SmsLoginActivity.class);
            // Needed when the context is not an Activity, for example an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra is only added when a session exists, since this public method can be
            // called without start.
            if (this.session != null) {
                String key = NPStringFog.decode("");
                intent.putExtra(key, this.session.loginExtra);
            }
            con.startActivity(intent);
        } catch (Throwable e) {
            // A launch failure marks the session with 6003 instead of finishing it, and the
            // exception is only logged.
            this.session.markError(6003);
            String tag = NPStringFog.decode("");
            String msg = NPStringFog.decode("") + String.valueOf(e);
            VerifyLog.warn(tag, msg);
        }
    }

    @Override
    public void setVerifier(LoginController verifier) {
        this.callbackRef = new WeakReference<>(verifier);
    }

    @Override
    public void requestVerifyCode(final String phone, final String uuid, final LoginCallback callback) {
        submitVerifyCodeRequest(phone, uuid, new LoginCallback() {

            @Override
            public void onFailure(int code, String result) {
                String requestId = NPStringFog.decode("");
                // The caller hears the result first, so it is told even when the session is null
                // or stopped.
                callback.onFailure(code, result);
                String errMsg = NPStringFog.decode("") + code + NPStringFog.decode("") + result;
                String tag = NPStringFog.decode("");
                Log.e(tag, errMsg);
                try {
                    if (session != null && !stopped) {
                        session.message = result;
                        session.requestId = requestId;

                        VerifyResponse internalError = new VerifyResponse(requestId);
                        internalError.initFromCode(requestId, 4001, result, null);
                        session.report.responses.add(internalError);

                        session.finish(4001);
                    }
                    // Clearing the field makes the first outcome final; a later callback or
                    // handleError finds null and skips the bookkeeping.
                    session = null;
                } catch (Throwable e) {
                    VerifyLog.error(tag, NPStringFog.decode("") + e);
                    if (session != null) {
                        session.finish(4001);
                    }
                }
            }

            @Override
            public void onSuccess(int code, String result, String uuid) {
                String sSubMsg = NPStringFog.decode("");
                String requestId = NPStringFog.decode("");
                String tag = NPStringFog.decode("");
                String msg = NPStringFog.decode("") + code
                    + NPStringFog.decode("") + result
                    + NPStringFog.decode("") + uuid;
                try {
                    VerifyLog.info(tag, msg);
                    callback.onSuccess(code, result, uuid);
                    if (session != null && !stopped) {
                        session.message = sSubMsg;
                        session.requestId = requestId;

                        VerifyResponse response = new VerifyResponse(requestId);
                        // The report entry is always logged as 4000, but the session finishes with
                        // the server's code, and the returned uuid is kept on the session.
                        response.initFromCode(requestId, 4000, sSubMsg, null);
                        session.report.responses.add(response);

                        session.uuid = uuid;
                        session.finish(code);
                    }
                    session = null;
                } catch (Throwable throwable) {
                    VerifyLog.error(tag, NPStringFog.decode("") + throwable);
                    if (session != null) {
                        session.finish(4001);
                    }
                }
            }
        });
    }

    @Override
    public void submitVerify(boolean reply, RequestCallback<String> callback) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().submitVerify(reply, callback);

            // The controller is used once; another submitVerify does nothing until setVerifier is
            // called again.
            this.release();
        }
    }

    @Override
    public void handleError(int code) {
        // The lock only orders handleError calls against each other; the request callbacks do not
        // take it.
        synchronized (lock) {
            if (this.session != null && !stopped) {
                // Only 6002 and 6003 replace the message. The report entry is always 6010, while
                // the session finishes with the given code, so handleError(6003) logs 6010 and
                // finishes with 6003.
                if (code == 6002) {
                    String currentMethodName = NPStringFog.decode("");
                    this.session.message = currentMethodName;
                } else if (code == 6003) {
                    String currentMethodName = NPStringFog.decode("");
                    this.session.message = currentMethodName;
                }
                String requestId = NPStringFog.decode("");
                this.session.requestId = requestId;

                VerifyResponse response = new VerifyResponse(NPStringFog.decode(""));
                response.initFromCode(NPStringFog.decode(""), 6010, NPStringFog.decode(""), null);
                this.session.report.responses.add(response);

                this.session.finish(code);
            }
            this.session = null;
        }
    }

    @Override
    public void release() {
        // Safe to call repeatedly, because after the first call the reference is null and the
        // block is skipped.
        if (this.callbackRef != null) {
            this.callbackRef.clear();
            this.callbackRef = null;
        }
    }

    /**
     * These lifecycle hooks are intentionally empty for this operator.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
