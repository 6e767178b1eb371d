/*
 * Runs an operator-based login flow for one LoginSession at a time. startLogin first tries a
 * cached pre-login response keyed by device id. Without a usable cache entry it pre-logs in
 * through an entry from the session's network policy, retrying once with another entry when the
 * policy allows. On success it launches CtLoginActivity with the token, and login() then asks the
 * same operator channel for the final result under a main-thread timeout. preLogin is a separate
 * verify flow that retries through the operator policy. The fields task, listener, operatorInfo
 * and busy are shared by these paths, their callbacks and the timeout handler, and reset and
 * handleError clear task and listener under lock.
 */
package cn.jiguang.verifysdk.login.ct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.LoginController;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.cache.LoginSession;
import cn.jiguang.verifysdk.cache.PolicyConfig.NetworkPolicy;
import cn.jiguang.verifysdk.cache.PolicyConfig.RetryPolicy;
import cn.jiguang.verifysdk.cache.PolicyConfig.WeightedEntry;
import cn.jiguang.verifysdk.cache.StepReport;
import cn.jiguang.verifysdk.cache.VerifyResponse;
import cn.jiguang.verifysdk.operator.OperatorLoginBase;
import cn.jiguang.verifysdk.operator.channel.OperatorBase;
import cn.jiguang.verifysdk.operator.channel.OperatorCallback;
import cn.jiguang.verifysdk.test.DebugReporter;
import cn.jiguang.verifysdk.util.DeviceIdUtil;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;

public class CtLoginOperator extends OperatorLoginBase {

    /**
     * Held weakly so this operator does not keep the controller reachable. fetchToken uses it once
     * and then drops it.
     */
    private WeakReference<LoginController> controllerRef;
    /**
     * Set by login(). The timeout handler, reset and handleError set it to null, so the timeout
     * path notifies it at most once.
     */
    private VerifyListener listener;
    /**
     * Session currently being served, or null after reset or handleError. Callbacks that run later
     * check it before use.
     */
    private LoginSession task;

    /**
     * Optional token from setToken. startLoginActivity adds it to the intent only when it is
     * non-null.
     */
    private String sessionToken;

    /**
     * Entry currently in use. It is set on a cache hit, before each pre-login attempt and on
     * retry. login() and stopOperator look up the operator channel by its name.
     */
    private WeightedEntry operatorInfo;
    /**
     * Cleared by startLogin and set by the login callback once it accepts a result. While it is
     * true, handleError does not overwrite the finished session.
     */
    private boolean busy = false;

    public CtLoginOperator(Context context) {
        super(context);
    }

    // Fires when the login request has not answered in time.
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2005:
                    // task is checked once cheaply and again inside the lock, because reset or
                    // handleError may clear it between the two checks.
                    if (task != null) {
                        synchronized (lock) {
                            if (listener != null) {
                                // The listener gets placeholder arguments. The outcome is carried
                                // by the session, which finishes with 2005.
                                listener.onResult(0, "", "", null);
                                listener = null;
                            }
                            if (task != null) {
                                task.finishWithCode(2005);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setController(LoginController controller) {
        this.controllerRef = new WeakReference<LoginController>(controller);
    }

    @Override
    public void reset() {
        // The lock makes this clearing atomic with respect to the timeout handler and handleError.
        synchronized (lock) {
            if (task != null) {
                task = null;
            }
            listener = null;
        }
    }

    @Override
    public boolean hasTask() {
        return task != null;
    }

    @Override
    public void updateState() {
        // Copies the field to a local, so a concurrent reset between the null check and setState
        // cannot leave the call on a null field.
        LoginSession task = this.task;
        if (task != null) {
            task.setState(1);
        }
    }

    @Override
    public void clearController() {
        // Clears the referent as well as the field, so any other holder of the same WeakReference
        // also sees null.
        if (controllerRef != null) {
            controllerRef.clear();
            controllerRef = null;
        }
    }

    @Override
    public void handleError(int code) {
        // Records the error only while a session exists and the login callback has not already
        // finished it (busy is false). Codes 6002 and 6003 set the session value, and other codes
        // leave it unchanged. A step with code 6010 is added, tagged with operatorInfo.name, so
        // operatorInfo must already have been set by an earlier start. task and listener are
        // cleared in every case.
        synchronized (lock) {

            if (task != null && !busy) {
                if (code == 6002) {
                    task.value = NPStringFog.decode("");
                } else if (code == 6003) {
                    task.value = NPStringFog.decode("");
                }
                task.stepReport.sourceName = operatorInfo.name;
                task.message = NPStringFog.decode("");
                VerifyResponse response = new VerifyResponse(NPStringFog.decode(""));
                response.initFromCode(NPStringFog.decode(""), 6010, NPStringFog.decode(""), null);
                response.requestId = operatorInfo.name;
                task.stepReport.steps.add(response);
                task.finishWithCode(code);
            }

            task = null;
            listener = null;
        }
    }

    private void startLoginActivity(String loginToken, String operatorSourceName, String orderTag) {
        // The token is recorded on the session under recordKey, and orderTag is kept in task.extra
        // before the activity starts.
        String recordKey = NPStringFog.decode("");
        try {
            task.record(recordKey, loginToken);
            task.extra = orderTag;
            Intent intent = new Intent();
            intent.setClass(context, CtLoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(NPStringFog.decode(""), orderTag);
            intent.putExtra(NPStringFog.decode(""), recordKey);
            intent.putExtra(NPStringFog.decode(""), loginToken);
            intent.putExtra(NPStringFog.decode(""), operatorSourceName);
            intent.putExtra(NPStringFog.decode(""), task.operatorEntry);

            if (this.sessionToken != null) {
                intent.putExtra(NPStringFog.decode(""), this.sessionToken);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            ErrorLogger.logError(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
    }

    @Override
    public void fetchToken(boolean refresh, RequestCallback<String> listener) {
        // Forwards the request only while the controller is still reachable, then drops the
        // reference. A second call, or a call after the controller was collected, does nothing and
        // never invokes the listener.
        if (controllerRef != null && controllerRef.get() != null) {
            controllerRef.get().requestToken(refresh, listener);
            clearController();
        }
    }


    @Override
    public boolean checkLoginActivity(Context context) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            // Returns true when the operator is not supported, because no activity is then
            // required. It returns false when CtLoginActivity cannot be resolved or the check
            // throws.
            if (!isSupported()) {
                return true;
            }
            if (!SystemInfoUtils.isActivityAvailable(context, CtLoginActivity.class)) {
                VerifyLog.error(tag, prefix + CtLoginActivity.class.getCanonicalName());
                return false;
            }
            return true;
        } catch (Throwable e) {
            VerifyLog.errorWithThrowable(tag, NPStringFog.decode(""), e);
            return false;
        }
    }

    @Override
    public void startLogin(final LoginSession task) {
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        // busy is reset for the new session so that handleError can act on it again.
        busy = false;
        this.task = task;

        // The device id keys the pre-login cache. A later success in this method stores its
        // response under the same key.
        final String tempUid = DeviceIdUtil.getDeviceId(context);
        VerifyResponse cachedResponse = responseCache.getCached(tempUid);
        final String recordKey = NPStringFog.decode("");

        // Cache path. A valid cached response skips pre-login entirely. A cancelled session clears
        // the cache and finishes with 2005. Cached info without a value clears the cache and
        // finishes with 2021. Otherwise the cached entry becomes operatorInfo and the activity
        // starts with the cached orderTag.
        if (cachedResponse != null && responseCache.isCacheValid(cachedResponse)) {
            task.markStep(2005);

            if (task.cancelled) {
                responseCache.clearCache();
                task.finishWithCode(2005);
                return;
            }

            WeightedEntry cachedInfo = cachedResponse.info;
            if (cachedInfo == null || TextUtils.isEmpty(cachedInfo.value)) {
                responseCache.clearCache();
                task.finishWithCode(2021);
                return;
            }

            Object[] args = {recordKey, cachedInfo.name};
            DebugReporter.reportWithArgs(3002, NPStringFog.decode(""), args);
            operatorInfo = cachedInfo;
            task.fromCache = true;
            task.record(recordKey, cachedInfo.value);

            startLoginActivity(cachedInfo.value, cachedInfo.source, cachedResponse.orderTag);
            return;
        }

        // An entry without a value is treated like no entry at all, and both fall through to the
        // failure step at the end with 2006 and 2017.
        final WeightedEntry entry = task.policy.networkPolicy.pickSecondary(null, true);
        if (entry != null && !TextUtils.isEmpty(entry.value)) {
            operatorInfo = entry;
            preLoginWithCallback(entry, task, new OperatorCallback() {
                @Override
                public void onResult(String appId, String appKey, int subCode, String subDesc,
                                     int code, String number, String ciphertext, String privacyList,
                                     String templateId, Bundle bundle) {
                    final String stepKey = NPStringFog.decode("");
                    final String STR_CANCELED = NPStringFog.decode("");
                    final String STR_RETRY_CANCELED = NPStringFog.decode("");
                    final String STR_DEBUG = NPStringFog.decode("");
                    final String STR_VERBOSE = NPStringFog.decode("");
                    final String TAG_CALLBACK = NPStringFog.decode("");
                    try {
                        VerifyLog.verbose(TAG_CALLBACK, STR_VERBOSE + appKey);
                        VerifyLog.debug(TAG_CALLBACK, STR_DEBUG + entry.value);
                        task.stepReport.sourceName = appId;

                        VerifyResponse response = new VerifyResponse(stepKey);
                        response.requestId = appId;
                        response.info = operatorInfo;
                        response.initFullAlt(NPStringFog.decode(""), code, number, ciphertext, privacyList, templateId);
                        // Any subCode other than 7000 is a failed pre-login. For 6006 the current
                        // channel is stopped first, which also clears the cache. The failing appId
                        // is marked on the network policy, so the next pick can return a different
                        // entry.
                        if (7000 != subCode) {
                            if (6006 == subCode) {
                                stopOperator();
                            }

                            task.policy.networkPolicy.markSelected(appId);
                            NetworkPolicy network = task.policy.networkPolicy;
                            // 再次进入第二层策略
                            if (1 == network.retryLimit) {
                                WeightedEntry retryEntry = network.pickSecondary(null, false);

                                if (retryEntry != null && !appId.equals(retryEntry.name)) {
                                    if (task.cancelled) {
                                        VerifyLog.trace(TAG_CALLBACK, STR_RETRY_CANCELED + appKey);
                                        return;
                                    }
                                    task.stepReport.steps.add(response);
                                    operatorInfo = retryEntry;
                                    task.prepare();
                                    preLoginWithCallback(retryEntry, task, this);
                                    return;
                                }
                            }
                        }
                        // The step is marked before the cancellation check, so it is recorded even
                        // for a cancelled session.
                        task.markStep(2005);
                        if (task.cancelled) {
                            VerifyLog.trace(TAG_CALLBACK, STR_CANCELED + appKey);
                            return;
                        }

                        // On success the response is cached for this device, and its authCode is
                        // kept in preLoginToken. The activity then starts without finishing the
                        // session, because the session is completed later through login().
                        if (7000 == subCode) {
                            responseCache.putCached(tempUid, response);

                            preLoginToken = response.authCode;
                            task.record(stepKey, operatorInfo.value);
                            startLoginActivity(operatorInfo.value, operatorInfo.source, response.orderTag);
                            return;
                        } else {
                            task.value = response.number;
                            task.stepReport.steps.add(response);
                            // 7001 is reported as 6001, and every other failure code is passed
                            // through unchanged. For example, subCode 7001 finishes with 6001,
                            // while 6006 finishes with 6006.
                            int errCode = 7001 == subCode ? 6001 : subCode;
                            task.finishWithCode(errCode);
                        }
                    } catch (Throwable e) {
                        VerifyLog.warnWithThrowable(TAG_CALLBACK, NPStringFog.decode(""), e);
                        // Any exception inside the callback finishes the session with 6001.
                        task.finishWithCode(6001);
                    }
                }
            });
            return;
        }

        VerifyResponse failure = new VerifyResponse(recordKey);

        // No usable network entry was found. A step with code 2006 is added and the session
        // finishes with 2017.
        failure.code = 2006;
        failure.number = NPStringFog.decode("");
        task.stepReport.steps.add(failure);
        task.finishWithCode(2017);
    }

    @Override
    public void start() {
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        // Starting only stops the current channel and clears the pre-login cache.
        stopOperator();
    }

    @Override
    public void stopOperator() {
        String TAG_STOP = NPStringFog.decode("");
        String STR_STOP_ALERT = NPStringFog.decode("");
        String STR_STOP_INFO = NPStringFog.decode("");
        // The cache is cleared before anything else, so a stop never leaves a cached pre-login
        // behind, even when no channel is active.
        responseCache.clearCache();
        Object[] args = {NPStringFog.decode("")};
        DebugReporter.reportWithArgs(3004, NPStringFog.decode(""), args);
        try {
            if (operatorInfo != null) {
                VerifyLog.debug(TAG_STOP, STR_STOP_INFO + operatorInfo.name);
                // The channel is found by operatorInfo.name. A name with no registered channel is
                // only logged.
                OperatorBase operator = operators.get(operatorInfo.name);
                if (operator != null) {
                    operator.stop();
                } else {
                    VerifyLog.warn(TAG_STOP, STR_STOP_ALERT + operatorInfo.name);
                }
            }
        } catch (Throwable e) {
            VerifyLog.errorWithThrowable(TAG_STOP, NPStringFog.decode(""), e);
        }
    }

    @Override
    public void preLogin(final WeightedEntry source, final LoginSession task) {
        final String TAG_PRELOGIN = NPStringFog.decode("");
        final String STR_ERROR_AVAILABLE_OPERATOR = NPStringFog.decode("");
        final OperatorCallback callback;
        try {
            VerifyLog.debug(TAG_PRELOGIN, NPStringFog.decode(""));
            final String stepKey = NPStringFog.decode("");
            // A null source adds a 2006 step and finishes with 2017, the same as startLogin's
            // no-entry case.
            if (source == null) {
                VerifyResponse response = new VerifyResponse(stepKey);
                response.code = 2006;
                response.number = NPStringFog.decode("");
                task.stepReport.steps.add(response);
                task.finishWithCode(2017);

                return;
            }
            operatorInfo = source;
            task.record(stepKey, source.value);
            // The callback is built before the request is sent. Building it inside the try means a
            // failure here finishes the session with 2001.
            callback = new OperatorCallback() {
                @Override
                public void onResult(String appId, String appKey, int subCode, String subDesc,
                                     int code, String number, String ciphertext, String privacyList,
                                     String templateId, Bundle bundle) {
                    final String responseKey = NPStringFog.decode("");
                    final String STR_CANCELED = NPStringFog.decode("");
                    final String STR_RETRY_CANCELED = NPStringFog.decode("");
                    final String STR_VERBOSE = NPStringFog.decode("");
                    final String TAG_CALLBACK = NPStringFog.decode("");
                    try {
                        VerifyLog.verbose(TAG_CALLBACK, STR_VERBOSE + appId + NPStringFog.decode("") + subCode
                                + NPStringFog.decode("") + number + NPStringFog.decode("") + appKey);
                        VerifyResponse response = new VerifyResponse(responseKey);
                        response.requestId = appId;
                        response.initWithFlow(subDesc, code, number, ciphertext, templateId);
                        // Every result, success or failure, stops the channel and clears the
                        // pre-login cache.
                        stopOperator();

                        // 2000 is success here. On failure the entry is marked on the operator
                        // policy. The flow recurses into preLogin with the next entry only when
                        // retryLimit is 1 and that entry's name differs from source.name.
                        // Otherwise skipReason records which condition stopped the retry.
                        if (2000 != subCode) {
                            task.policy.operatorPolicy.markSelected(appId);
                            RetryPolicy policy = task.policy.operatorPolicy;
                            String skipReason;
                            if (1 == policy.retryLimit) {
                                WeightedEntry retryInfo = policy.pickNext(false);
                                if (retryInfo != null && !source.name.equals(retryInfo.name)) {
                                    if (task.cancelled) {
                                        VerifyLog.trace(TAG_CALLBACK, STR_RETRY_CANCELED + appKey);
                                        return;
                                    }
                                    task.stepReport.steps.add(response);
                                    task.stepReport.sourceName = appId;

                                    task.prepare();
                                    preLogin(retryInfo, task);
                                    return;
                                }
                                skipReason = NPStringFog.decode("");
                            } else {
                                skipReason = NPStringFog.decode("");
                            }
                            VerifyLog.verbose(TAG_CALLBACK, skipReason);
                        }
                        task.markStep(2005);
                        if (!task.cancelled) {
                            StepReport report = task.stepReport;
                            report.sourceName = appId;
                            report.steps.add(response);
                            String value;
                            // On success the session value is the authCode and the source value is
                            // recorded. On failure it is the number. Unlike startLogin, the
                            // subCode is passed to finishWithCode unmapped.
                            if (2000 == subCode) {
                                task.record(responseKey, source.value);
                                value = response.authCode;
                            } else {
                                value = response.number;
                            }
                            task.value = value;
                            task.finishWithCode(subCode);
                            return;
                        }
                        // A cancelled session is only logged and is never finished from this
                        // callback.
                        VerifyLog.trace(TAG_CALLBACK, STR_CANCELED + appKey);

                    } catch (Throwable e) {
                        VerifyLog.warnWithThrowable(TAG_CALLBACK, NPStringFog.decode(""), e);

                        task.stepReport.sourceName = appId;
                        // An exception while handling the result finishes the session with 2001.
                        task.finishWithCode(2001);
                    }
                }
            };
        } catch (Throwable e) {
            VerifyLog.warnWithThrowable(TAG_PRELOGIN, NPStringFog.decode(""), e);
            task.finishWithCode(2001);
            return;
        }

        try {
            DebugReporter.report(4001, NPStringFog.decode(""), source.name);
            // requestVerify is issued before setCallback attaches the callback. If no channel is
            // registered under source.name, the session finishes with 6001.
            OperatorBase operator = operators.get(source.name);
            if (operator != null) {
                operator.requestVerify(source.value, source.source, (int) task.timeoutMs, null);
                operator.setCallback(callback);
            } else {
                VerifyLog.warn(TAG_PRELOGIN, STR_ERROR_AVAILABLE_OPERATOR + source.name);
                task.finishWithCode(6001);
            }
        } catch (Throwable e) {
            VerifyLog.warnWithThrowable(TAG_PRELOGIN, NPStringFog.decode(""), e);
            task.finishWithCode(2001);
        }
    }

    @Override
    public void setToken(String token) {
        this.sessionToken = token;
    }


    @Override
    public void login(VerifyListener listener) {
        // Requires the session and operatorInfo that startLogin set. The timeout is armed before
        // the request, so a channel that never answers ends the session with 2005 through
        // timeoutHandler.
        this.task.begin();
        timeoutHandler.sendEmptyMessageDelayed(2005, task.timeoutMs);
        this.listener = listener;

        task.stepReport.start();
        OperatorCallback callback = new OperatorCallback() {
            @Override
            public void onResult(String appId, String appKey, int subCode, String subDesc, int code,
                                 String number, String ciphertext, String obfuscatedMobileNumber,
                                 String templateId, Bundle bundle) {
                final String responseKey = NPStringFog.decode("");
                final String SEP_APP_KEY = NPStringFog.decode("");
                final String SEP_NUMBER = NPStringFog.decode("");
                final String SEP_CODE = NPStringFog.decode("");
                final String STR_ALERT = NPStringFog.decode("");
                final String STR_NULL = NPStringFog.decode("");
                final String STR_DEBUG = NPStringFog.decode("");
                final String STR_VERBOSE = NPStringFog.decode("");
                final String TAG_CALLBACK = NPStringFog.decode("");
                try {
                    VerifyLog.verbose(TAG_CALLBACK, STR_VERBOSE + appId + SEP_CODE + subCode + SEP_NUMBER + number
                            + SEP_APP_KEY + appKey);
                    VerifyLog.debug(TAG_CALLBACK, STR_DEBUG + operatorInfo.value + NPStringFog.decode("") + appId);

                    // The pending timeout is removed first, so the handler does not also finish
                    // the session.
                    timeoutHandler.removeMessages(2005);
                    // A null session means reset or handleError already ran, so the late result is
                    // only logged and dropped.
                    if (task == null) {
                        VerifyLog.debug(TAG_CALLBACK, STR_NULL + appId + SEP_CODE + subCode + SEP_NUMBER + number
                                + SEP_APP_KEY + appKey);
                        return;
                    }
                    if (task.cancelled) {
                        VerifyLog.debug(TAG_CALLBACK, STR_ALERT + appId + SEP_CODE + subCode + SEP_NUMBER + number
                                + SEP_APP_KEY + appKey);
                        return;
                    }

                    task.stepReport.sourceName = appId;
                    // From this point handleError no longer touches the session, because this
                    // callback will finish it.
                    busy = true;
                    VerifyResponse response = new VerifyResponse(responseKey);
                    response.requestId = appId;
                    response.initWithHeader(NPStringFog.decode(""), code, number, ciphertext, templateId);

                    String value;
                    // 6000 is success and takes the authCode. For ONE_TIME_TOKEN_OPERATOR the
                    // cached response is replaced with null and the channel is stopped, so the
                    // next startLogin pre-logs in again. On failure the number is used, and 6006
                    // also stops the channel.
                    if (6000 == subCode) {
                        value = response.authCode;

                        if (OperatorBase.ONE_TIME_TOKEN_OPERATOR.equals(operatorInfo.name)) {
                            // The cached pre-login result of this operator can be used only once.
                            String tempUid = DeviceIdUtil.getDeviceId(context);
                            responseCache.putCached(tempUid, null);
                            stopOperator();
                        }
                    } else {
                        value = response.number;
                        if (6006 == subCode) {
                            stopOperator();
                        }
                    }

                    // The field is checked again here because it is shared with the reset and
                    // error paths.
                    if (task != null) {
                        task.value = value;
                        task.stepReport.sourceName = operatorInfo.name;
                        task.record(responseKey, operatorInfo.value);
                        task.stepReport.steps.add(response);
                        task.finishWithCode(subCode);
                    }

                    // The listener is notified with placeholder arguments. The real result is in
                    // the finished session.
                    if (CtLoginOperator.this.listener != null) {
                        CtLoginOperator.this.listener.onResult(0, "", "", null);
                    }
                } catch (Throwable e) {
                    VerifyLog.warn(TAG_CALLBACK, NPStringFog.decode("") + e);
                    if (task != null) {
                        // An exception while handling the result finishes the session with 6001 if
                        // it still exists.
                        task.finishWithCode(6001);
                    }
                }
            }
        };

        // The channel comes from operatorInfo.name. requestLogin is called before bindCallback
        // attaches the callback. Without a channel the missing name is logged, and the session
        // finishes with 6001.
        OperatorBase operator = operatorInfo != null ? operators.get(operatorInfo.name) : null;
        if (operator != null && operatorInfo != null) {
            operator.requestLogin(operatorInfo.value, operatorInfo.source, (int) task.timeoutMs, null);
            operator.bindCallback(callback);

        } else {
            String operatorKey = operatorInfo != null ? operatorInfo.name : NPStringFog.decode("");
            String message = NPStringFog.decode("") + operatorKey;
            VerifyLog.warn(NPStringFog.decode(""), message);

            if (task != null) {
                task.finishWithCode(6001);
            }
        }
    }
}
