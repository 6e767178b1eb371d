/*
 * Runs a one-click login flow on top of TelecomAuth. startLogin either reuses a cached
 * VerifyResponse keyed by the device id, or asks the session's network policy for a token entry
 * and requests a token. A failed request is retried once with another entry when retryLimit is 1.
 * On success it opens CtLoginActivity with the token data. requestAuth then trades an auth token
 * and sign for an auth code through the shared authClient, and verifyAsync finishes the session
 * from the cached response. Every outcome goes through the LoginSession held in a field: steps are
 * appended to its report and finish is called with a status code.
 */
package cn.jiguang.verifysdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.LoginController;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.cache.LoginSession;
import cn.jiguang.verifysdk.cache.StepReport;
import cn.jiguang.verifysdk.data.TokenConfig.WeightedEntry;
import cn.jiguang.verifysdk.cache.VerifyResponse;
import cn.jiguang.verifysdk.operator.TelecomAuth;
import cn.jiguang.verifysdk.operator.callback.OperatorCallback;
import cn.jiguang.verifysdk.test.DebugReporter;
import cn.jiguang.verifysdk.util.DeviceIdUtil;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;

public class LoginHandler extends TelecomAuth {

    /**
     * Current flow's session; startLogin sets it, reset and finishWithCode clear it, and isActive
     * reports whether it is non-null.
     */
    private LoginSession session;
    private VerifyListener listener;
    private String token;
    /**
     * Guards only the clearing of session and listener in reset and finishWithCode; startLogin and
     * the operator callbacks write fields without it.
     */
    private final Object lock = new Object();
    /**
     * Token entry in use, set from a cache hit, the first policy pick, or the retry pick;
     * finishWithCode reads its name and value, so a flow must have set it before that call.
     */
    private WeightedEntry tokenInfo;
    /**
     * startLogin resets this to false, and finishWithCode only writes its report while it is
     * false.
     */
    private boolean cancelled = false;
    /**
     * Held weakly so this handler does not keep the controller reachable; authenticate uses it
     * once and then drops it.
     */
    private WeakReference<LoginController> controllerRef;

    public LoginHandler(Context context) {
        super(context);
    }

    @Override
    public boolean checkPrecondition(Context context) {
        String tag = NPStringFog.decode("");
        String missingPrefix = NPStringFog.decode("");
        try {
            // When isSdkAvailable is false the activity check is skipped and the precondition
            // passes; otherwise it passes only if CtLoginActivity can be resolved in this context.
            if (!TelecomAuth.isSdkAvailable()) return true;
            if (SystemInfoUtils.isActivityAvailable(context, CtLoginActivity.class)) return true;
            else VerifyLog.error(tag, missingPrefix + CtLoginActivity.class.getCanonicalName());
        } catch (Throwable e) {
            // Any failure during the check is logged and the method falls through to return false.
            VerifyLog.errorWithThrowable(tag, NPStringFog.decode(""), e);
        }
        return false;
    }

    @Override
    public void reset() {
        synchronized (lock) {
            this.session = null;
            this.listener = null;
        }
    }

    @Override
    public void cancel() {
        // Passes cancel code 1 to the session if one is held; a null session makes this a no-op.
        if (session != null) session.cancel(1);
    }

    @Override
    public void release() {

    }

    @Override
    public void finishWithCode(int status) {
        synchronized (lock) {
            // Writes the report only for a live, non-cancelled session. Codes 6002 and 6003 get
            // their own resultMsg, and other codes keep whatever message is already set.
            if (session != null && !cancelled) {
                if (status == 6002) {
                    session.resultMsg = NPStringFog.decode("");
                } else if (status == 6003) {
                    session.resultMsg = NPStringFog.decode("");
                }
                StepReport stepReport = session.report;
                stepReport.sourceName = tokenInfo.name;
                session.setToken(NPStringFog.decode(""), tokenInfo.value);

                // Appends a final step with fixed code 6010 whose requestId is the current entry's
                // name, so the report ends with the entry that was used.
                VerifyResponse lastStep = new VerifyResponse(NPStringFog.decode(""));
                lastStep.initFromCode(NPStringFog.decode(""), 6010, NPStringFog.decode(""), null);
                lastStep.requestId = tokenInfo.name;
                session.report.steps.add(lastStep);
                session.finish(status);
            }
            // Cleared even when nothing was reported, so a repeated call finds no session and only
            // clears again.
            session = null;
            listener = null;
        }
    }

    @Override
    public void startLogin(Context context, LoginSession session) {
        // Stored for verifyAsync, which needs a context to rebuild the same device-id cache key.
        appContext = context;
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        this.cancelled = false;
        this.session = session;
        // The cache is keyed by device id, so a successful token from an earlier flow on this
        // device is reused until the cache is cleared.
        String loginSessionId = DeviceIdUtil.getDeviceId(context);
        VerifyResponse lastVerifyResponse = tokenCache.get(loginSessionId);
        String stepName = NPStringFog.decode("");

        /* 此处判断此次登录流程流水号为缓存流水号 */
        if (lastVerifyResponse != null && tokenCache.isValid(lastVerifyResponse)) {
            // Step 2005 is marked before the expiry check, so an expired session still records it
            // before finishing with 2005.
            session.markStep(2005);
            if (session.expired) {
                tokenCache.clear();
                session.finish(2005);
                return;
            }
            WeightedEntry tInfo = lastVerifyResponse.info;

            // A cached entry without a token value cannot be used; the cache is dropped so the
            // next flow goes to the network path, and this one finishes with 2021.
            if (tInfo == null || TextUtils.isEmpty(tInfo.value)) {
                tokenCache.clear();
                session.finish(2021);
                return;
            }

            tokenInfo = tInfo;
            Object[] params = {stepName, tInfo.name};
            DebugReporter.trackWithArgs(3002, NPStringFog.decode(""), params);
            session.fromCache = true;
            session.setToken(stepName, tInfo.value);
            launchLoginActivity(context, tInfo.value, tInfo.source, lastVerifyResponse);

        } else {
            // On a cache miss the network policy supplies an entry; a null entry or one with an
            // empty value goes to the 2017 branch at the end.
            WeightedEntry tInfo = session.config.networkPolicy.pickTertiary(null, true);
            if (tInfo != null && !TextUtils.isEmpty(tInfo.value)) {
                tokenInfo = tInfo;

                // The same callback object is passed again as this for the retry, so a retried
                // result runs through this same logic.
                requestToken(context, tInfo, session, new OperatorCallback() {
                    @Override
                    public void onResult(String jtoken, String ret, int code, String requestId, int operator, String gwAuth, String number, String authCode, String orderTag, Bundle data) {
                        String tokenStepName = NPStringFog.decode("");
                        String tag = NPStringFog.decode("");
                        String retryExpiredPrefix = NPStringFog.decode("");
                        String nextEntryPrefix = NPStringFog.decode("");
                        String expiredPrefix = NPStringFog.decode("");
                        String entryTokenPrefix = NPStringFog.decode("");
                        String jtokenPrefix = NPStringFog.decode("");
                        String retPrefix = NPStringFog.decode("");

                        StepReport report = session.report;
                        try {
                            session.markStep(2005);
                            VerifyLog.verbose(tag, retPrefix + ret);
                            VerifyLog.verbose(tag, jtokenPrefix + jtoken);
                            VerifyLog.debug(tag, entryTokenPrefix + tInfo.value);

                            // An expired session makes the callback return without recording a
                            // step or finishing.
                            if (session.expired) {
                                VerifyLog.trace(tag, expiredPrefix + ret + NPStringFog.decode("") + gwAuth);
                                return;
                            }

                            report.sourceName = jtoken;
                            //记录到steps里
                            VerifyResponse reportResponse = new VerifyResponse(tokenStepName);
                            reportResponse.requestId = jtoken;
                            reportResponse.info = tInfo;
                            String bundleValue = null;
                            if (data != null) bundleValue = data.getString(NPStringFog.decode(""));
                            reportResponse.initWithSign(NPStringFog.decode(""), operator, gwAuth, number, authCode, requestId, bundleValue);
                            // For any code other than 7000, 6006 also calls finishFlow. The entry
                            // named by jtoken is then marked as selected, and if retryLimit is
                            // exactly 1 the policy is asked for another entry.
                            if (7000 != code) {
                                if (6006 == code) {
                                    finishFlow();
                                }
                                VerifyLog.verbose(tag, NPStringFog.decode(""));
                                session.config.networkPolicy.markSelected(jtoken);
                                if (1 == session.config.networkPolicy.retryLimit) {
                                    WeightedEntry temp = session.config.networkPolicy.pickTertiary(null, false);
                                    VerifyLog.verbose(tag, nextEntryPrefix + temp.toString());
                                    // Retries only when the new pick differs. Example: entry A
                                    // fails with 6001, the policy returns B, so A's step is
                                    // recorded and B is requested. If B fails and the policy again
                                    // returns B, no retry happens and the session finishes with
                                    // B's code.
                                    if (!jtoken.equals(temp.name)) {
                                        if (session.expired) {
                                            VerifyLog.trace(tag, retryExpiredPrefix + jtoken + NPStringFog.decode("") + code + NPStringFog.decode("") + gwAuth + NPStringFog.decode("") + ret);
                                            return;
                                        }
                                        tokenInfo = temp;
                                        report.steps.add(reportResponse);
                                        session.prepareRetry();
                                        requestToken(context, temp, session, this);
                                        return;
                                    }
                                }
                            }
                            // On success the response is cached under the device id for later
                            // startLogin and verifyAsync calls. It is not added to the report
                            // here, because verifyAsync adds the cached response when it finishes.
                            if (7000 == code) {
                                tokenCache.put(loginSessionId, reportResponse);
                                session.setToken(tokenStepName, tokenInfo.value);
                                launchLoginActivity(context, tokenInfo.value, tokenInfo.source, reportResponse);
                                return;
                            }
                            report.steps.add(reportResponse);
                            session.resultMsg = gwAuth;
                            // 7001 is reported as 6001; every other failure code is passed to
                            // finish unchanged.
                            if (7001 == code) {
                                code = 6001;
                            }
                            session.finish(code);
                        } catch (Throwable e) {
                            VerifyLog.warn(tag, NPStringFog.decode("") + e);
                            // Any exception while handling the result ends the session with 6001.
                            session.finish(6001);
                        }
                    }

                });
            } else {
                // Without a usable entry, a step with code 2006 is recorded and the session
                // finishes with 2017.
                VerifyResponse response = new VerifyResponse(stepName);
                response.code = 2006;
                response.number = NPStringFog.decode("");
                session.report.steps.add(response);
                session.finish(2017);
            }
        }
    }

    private void launchLoginActivity(Context context, String tToken, String tSource, VerifyResponse response) {
        try {
            // Token, orderTag and sourceName are written to the session before the intent is
            // built, so they are set even if starting the activity fails.
            session.setToken(NPStringFog.decode(""), tToken);
            session.orderTag = response.orderTag;
            session.report.sourceName = response.requestId;
            Intent intent = new Intent();
            intent.setClass(context, CtLoginActivity.class);
            // Required because the given context may not be an Activity, and Android only starts
            // an activity from a non-Activity context with NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(NPStringFog.decode(""), response.orderTag);
            intent.putExtra(NPStringFog.decode(""), response.operator);
            intent.putExtra(NPStringFog.decode(""), tToken);
            intent.putExtra(NPStringFog.decode(""), response.authCode);
            intent.putExtra(NPStringFog.decode(""), tSource);
            intent.putExtra(NPStringFog.decode(""), session.loginExtra);
            // The extra token set through setToken is only added when one was given.
            if (this.token != null) {
                intent.putExtra(NPStringFog.decode(""), token);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            // Failures are logged only; this method does not finish the session.
            ErrorLogger.logError(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
    }

    @Override
    public void requestAuth(Context context, final String authToken, String sign, final LoginSession session) {
        String tag = NPStringFog.decode("");
        String stepName = NPStringFog.decode("");
        final String defaultRequestId = NPStringFog.decode("");
        try {
            // Either input empty ends the flow the same way as a missing entry: a 2006 step and
            // finish 2017, under the default request id.
            if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(sign)) {
                VerifyResponse response = new VerifyResponse(stepName);
                response.requestId = defaultRequestId;
                response.code = 2006;
                response.number = NPStringFog.decode("");
                StepReport report = session.report;
                report.sourceName = defaultRequestId;
                report.steps.add(response);
                session.finish(2017);
                return;
            }
            VerifyLog.debug(tag, NPStringFog.decode(""));
            DebugReporter.track(4001, NPStringFog.decode(""), stepName, defaultRequestId);
            // The session timeout is narrowed to int for the request.
            TelecomAuth.authClient.requestAuthCode(authToken, sign, (int) session.timeout, null);
            TelecomAuth.authClient.setCallback(new OperatorCallback() {
                @Override
                public void onResult(String jtoken, String ret, int code, String requestId, int operator, String gwAuth, String number, String authCode, String orderTag, Bundle data) {
                    String requestIdSeparator = NPStringFog.decode("");
                    String gwAuthSeparator = NPStringFog.decode("");
                    String numberSeparator = NPStringFog.decode("");
                    String authStepName = NPStringFog.decode("");
                    String callbackTag = NPStringFog.decode("");
                    String expiredPrefix = NPStringFog.decode("");
                    String resultPrefix = NPStringFog.decode("");
                    try {
                        session.markStep(2005);
                        VerifyLog.debug(callbackTag, resultPrefix + code + numberSeparator + number + gwAuthSeparator + gwAuth + requestIdSeparator + requestId);

                        if (session.expired) {
                            VerifyLog.warn(callbackTag, expiredPrefix + code + numberSeparator + number + gwAuthSeparator + gwAuth + requestIdSeparator + requestId);
                            return;
                        }
                        // A step built from the operator's answer is always appended before the
                        // code decides how the session finishes.
                        session.report.sourceName = jtoken;
                        //记录到steps里
                        VerifyResponse reportResponse = new VerifyResponse(authStepName);
                        reportResponse.requestId = jtoken;
                        reportResponse.initAndVerify(operator, number, gwAuth, requestId);
                        session.report.steps.add(reportResponse);
                        // For 2000, resultMsg is the auth code taken from the response. For 6006,
                        // finishFlow is called and no token or message is set. Any other code
                        // keeps gwAuth as the message. All three paths pass the original code to
                        // finish.
                        if (2000 == code) {
                            session.resultMsg = reportResponse.authCode;
                            session.setToken(authStepName, authToken);
                        } else if (6006 == code) {
                            finishFlow();
                        } else {
                            session.setToken(authStepName, authToken);
                            session.resultMsg = gwAuth;
                        }
                        session.finish(code);
                    } catch (Throwable e) {
                        VerifyLog.warn(callbackTag, NPStringFog.decode("") + e + NPStringFog.decode("") + code + NPStringFog.decode("") + number);
                        // An exception inside the callback finishes with 2001, the same code used
                        // when setting up the request fails.
                        session.finish(2001);
                    }
                }

            });
        } catch (Throwable e) {
            // The exception text goes into the step's number field, so the report records why
            // setup failed.
            VerifyLog.warn(tag, NPStringFog.decode("") + e);
            VerifyResponse response = new VerifyResponse(stepName);
            response.requestId = defaultRequestId;
            response.number = e.toString();
            StepReport report = session.report;
            report.sourceName = defaultRequestId;
            report.steps.add(response);
            session.finish(2001);
        }
    }

    @Override
    public boolean isActive() {
        // True from startLogin until reset or finishWithCode clears the session.
        return session != null;
    }

    @Override
    public void setController(LoginController controller) {
        this.controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void verifyAsync(VerifyListener listener) {
        String tag = NPStringFog.decode("");
        String stepName = NPStringFog.decode("");
        String noAuthCodePrefix = NPStringFog.decode("");
        String cachedPrefix = NPStringFog.decode("");
        try {
            // Uses appContext stored by startLogin, so the cache key matches the one the token was
            // stored under.
            String loginSessionId = DeviceIdUtil.getDeviceId(appContext);
            if (session != null) {
                // The session is restarted and its report started again before it is reused.
                session.restart();

                VerifyResponse lastVerifyResponse = tokenCache.get(loginSessionId);
                session.report.start();
                VerifyLog.debug(tag, cachedPrefix + lastVerifyResponse.info.value + NPStringFog.decode("") + lastVerifyResponse.requestId);
                // A cached response with an auth code finishes with 6000. Its token comes from the
                // cached entry, or from session.lastToken when the entry is missing. Without an
                // auth code the session finishes with 6006.
                if (!TextUtils.isEmpty(lastVerifyResponse.authCode)) {
                    session.report.steps.add(lastVerifyResponse);
                    session.resultMsg = lastVerifyResponse.authCode;
                    session.extraInfo = lastVerifyResponse.extraInfo;
                    if (lastVerifyResponse.info != null)
                        session.setToken(stepName, lastVerifyResponse.info.value);
                    else if (!TextUtils.isEmpty(this.session.lastToken)) {
                            session.setToken(stepName, session.lastToken);
                    }
                    session.report.sourceName = lastVerifyResponse.requestId;
                    session.finish(6000);
                } else {
                    VerifyLog.warn(tag, noAuthCodePrefix + lastVerifyResponse);
                    session.finish(6006);
                }
            } else {
                VerifyLog.error(tag, NPStringFog.decode(""));
            }

            // 确保 listener 回调
            this.listener = listener;
            // The listener is stored and called, and finishFlow runs whether or not a session was
            // present.
            if (listener != null) {
                listener.onResult(0, "", "", null);
            }
            finishFlow();
        } catch (Throwable e) {
            VerifyLog.warn(tag, NPStringFog.decode("") + e);
            // On an exception the session, if any, finishes with 6001; the listener and finishFlow
            // are skipped.
            if (session != null) session.finish(6001);
        }
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void authenticate(boolean log, RequestCallback<String> callback) {
        // Acts only while the controller is still reachable. Afterwards the reference is cleared,
        // so a second call does nothing until setController is called again.
        if (controllerRef != null && controllerRef.get() != null) {
            controllerRef.get().authorize(log, callback);
            clearController();
        }
    }

    @Override
    public void clearController() {
        // Safe to call repeatedly; once the field is null the check skips the work.
        if (controllerRef != null) {
            controllerRef.clear(); // 清除 Controller 引用
            controllerRef = null;
        }
    }
}
