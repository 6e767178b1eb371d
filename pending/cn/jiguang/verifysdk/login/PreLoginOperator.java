/*
 * Runs a one-tap login flow in two phases. preLogin reuses a still-valid cached pre-login response
 * keyed by device id, or asks a channel picked from the session policy. When a request fails and
 * switchMode is 1, it retries with the next channel. A successful pre-login either starts the
 * operator's own auth flow (initAuthFlow) or opens CtLoginActivity; loginAuth then calls the
 * chosen operator's login and writes the outcome into the session. The session, the current
 * channel entry (authInfo), the listener and the cancelled flag are shared by all callbacks, and
 * preLogin must run first because it sets session and authInfo. A main-looper handler enforces the
 * timeout with message 2005, and each result path removes that message.
 */
package cn.jiguang.verifysdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.LoginConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.cache.LoginSession;
import cn.jiguang.verifysdk.cache.PolicyConfig;
import cn.jiguang.verifysdk.cache.VerifyResponse;
import cn.jiguang.verifysdk.impl.FeatureSwitch;
import cn.jiguang.verifysdk.operator.BaseOperator;
import cn.jiguang.verifysdk.operator.LifecycleTracker;
import cn.jiguang.verifysdk.operator.sdk.BackPressedCallback;
import cn.jiguang.verifysdk.operator.sdk.OperatorBase;
import cn.jiguang.verifysdk.operator.sdk.OperatorCallback;
import cn.jiguang.verifysdk.test.DebugReporter;
import cn.jiguang.verifysdk.util.DeviceIdUtil;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

public class PreLoginOperator extends BaseOperator{

	/**
	 * Current login session. Null means no login is active, as isLoginActive reports; release,
	 * cancelLogin and dismissLoginAuth set it back to null.
	 */
	private LoginSession session;
	private String extraData;
	private VerifyListener listener;
	/**
	 * Channel entry in use: from the cache, from pickPrimary, or replaced by the fallback entry on
	 * a switch. Its name selects the OperatorBase in operators, and its value and source are
	 * passed to initLogin.
	 */
	private PolicyConfig.WeightedEntry authInfo;
	/**
	 * Set to true once a login result callback has been handled, and reset in preLogin.
	 * cancelLogin and dismissLoginAuth record a cancel step only while it is false, so a cancel
	 * never overwrites a delivered result.
	 */
	private boolean cancelled = false;

	/**
	 * Runs on the main looper, so the timeout body runs on the UI thread, where it can close the
	 * auth page.
	 */
	private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On timeout the listener is notified and then set to null, so a late loginAuth result
			// cannot call it again. The page is then closed and the session finished with 2005.
			if (msg.what == 2005) {
				if(session != null) {
					if (listener != null) {
						listener.onResult(0, "", "", null);
						listener = null;
					}
					LifecycleTracker.closeAuthPage();
					session.finish(2005);
					// In debug mode the tracker is also dismissed and the default operator closed,
					// matching the debug-mode cleanup in initAuthFlow.
					if (session.debugMode) {
						LifecycleTracker.dismiss(null, null);
						defaultOperator.invoke(OperatorBase.ACTION_CLOSE, null);
					}
				}
			}
		}
	};

	@Override
	public void onAuthPageShown() {
		if( session != null ) {
			// Step 1 marks that the auth page has been shown.
			session.updateStep(1);
		}
	}

	@Override
	public void onAuthPageResumed() {
	}

	@Override
    public boolean isLoginActive() {
        return session != null;
    }

    @Override
	public void startLoginTimer() {
		// No timer is armed when the report is missing. sendEmptyMessageDelayed takes
		// milliseconds, so session.timeout is read as milliseconds.
		if( session != null && session.report != null ) {
			session.markStart();
			timeoutHandler.sendEmptyMessageDelayed(2005, session.timeout);
			session.report.start();
		}
	}

	@Override
	public void setOrderTag(String orderTag) {
		if (session != null) session.orderTag = orderTag;
	}

	@Override
	public boolean isAuthAvailable(Context context) {
		try {
			// While the SDK is not ready this answers true without asking any operator. Otherwise
			// the default operator answers via ACTION_CHECK_CONTEXT. Any throwable, including a
			// failed Boolean cast, is logged and gives false.
			if (!isSdkReady()){
				return true;
			}
			
			return (Boolean) defaultOperator.invoke(OperatorBase.ACTION_CHECK_CONTEXT, context);
		}catch (Throwable t){
			VerifyLog.errorWithThrowable(NPStringFog.decode(""),NPStringFog.decode(""),t);
		}
		
        return false;
	}

	@Override
	public void release() {
		clearOperatorListeners();
		// Only references are dropped here; the session is not finished, so no result code is
		// reported for it.
		if( session != null ) session = null;
		listener = null;
	}
	
	@Override
	public void preLogin(String APPKey, String APPSecret, LoginSession session) {
		VerifyLog.debug(NPStringFog.decode(""),NPStringFog.decode(""));
		// Reset so that cancelLogin can record a cancel for this new flow.
		cancelled = false;
		this.session = session;
		// The device id is the cache key, so each device holds at most one cached pre-login
		// response.
		String subCacheKey = DeviceIdUtil.getDeviceId(appContext);
		VerifyResponse mVerifyResponse = preLoginCache.get(subCacheKey);
		String stepName = NPStringFog.decode("");
		// Cache hit: the response exists and the cache still reports it valid.
		if(mVerifyResponse != null && preLoginCache.isValid(mVerifyResponse)) {
			// 缓存未过期
			session.cancelTimer(2005);
			// A session canceled before this point clears the cache and finishes with 2005 instead
			// of opening a page.
			if (session.canceled) {
				preLoginCache.clear();
				session.finish(2005);
				return;
			}
			// A cached response whose channel has no value cannot be used, so the cache is cleared
			// and the session finishes with 2021.
			if (mVerifyResponse.info == null || TextUtils.isEmpty(mVerifyResponse.info.value)) {
				preLoginCache.clear();
				session.finish(2021);
				return;
			}
			Object[] args = new Object[] {stepName, mVerifyResponse.info.name};
			DebugReporter.reportTrace(3002, NPStringFog.decode(""), args);
			authInfo = mVerifyResponse.info;
			session.setChannel(stepName, authInfo.value);
			session.orderTag = mVerifyResponse.orderTag;
			session.fromCache = true;
			session.report.sourceName = authInfo.name;
			// Both own-page operator names run initAuthFlow; every other channel opens
			// CtLoginActivity.
			if (OperatorBase.OWN_PAGE_OPERATOR.equals(authInfo.name) || OperatorBase.OWN_PAGE_OPERATOR_ALT.equals(authInfo.name)) {
				initAuthFlow(session);
			} else {
				launchAuthActivity(authInfo.value, authInfo.source, mVerifyResponse);
			}
		} else {
			// 请求预取号
			PolicyConfig.WeightedEntry drop = session.policy.channels.pickPrimary(null, true);
			// No usable channel: a step with code 2006 is added to the report and the session
			// finishes with 2017, without any request.
			if (drop == null || TextUtils.isEmpty(drop.value)) {
				// 无传输通道
				VerifyResponse errResp = new VerifyResponse(stepName);
				errResp.code = 2006;
				errResp.number = NPStringFog.decode("");
				session.report.steps.add(errResp);
				session.finish(2017);
				return;
			}
			authInfo = drop;
			// This callback passes itself ("this") to the fallback request, so a chain of channel
			// switches always ends in the same result handling.
			requestPreLogin(drop, session, new OperatorCallback() {
				@Override
				public void onResult(String authType, String errInfo, int errCodeOrigin, String accessCode, int expires, String number, String operator, String from, String jAuthCodeStr, Bundle extras) {
					String resultStep = NPStringFog.decode("");
					String canceledPrefix = NPStringFog.decode("");
					String switchCanceledPrefix = NPStringFog.decode("");
					String valuePrefix = NPStringFog.decode("");
					String errInfoPrefix = NPStringFog.decode("");
					String tag = NPStringFog.decode("");
					try {
						
						String error = errInfoPrefix + errInfo;
						VerifyLog.verbose(tag,error);

						error = valuePrefix + drop.value;
						VerifyLog.debug(tag,error);
						
						session.report.sourceName = authType;
						VerifyResponse resp = new VerifyResponse(resultStep);
						resp.requestId = authType;
						resp.info = authInfo;
						resp.initFull(NPStringFog.decode(""), expires, number, operator, from, jAuthCodeStr);
						int errCode = errCodeOrigin;
						// 7000 is success. On any other code, 6006 also clears the cache, and the
						// failed channel is marked through markSelected.
						if (7000 != errCode) {
							if (6006 == errCodeOrigin) {
							 	clearPreLoginCache();
							}
							session.policy.channels.markSelected(authType);
							// Fallback example: channel A fails with 6001. If pickPrimary then
							// returns B, whose name differs from A, the failed response is kept as
							// a step and the request restarts with B. If it returns A again or
							// null, control falls through and the session finishes with 6001.
							if (1 == session.policy.channels.switchMode) {
								PolicyConfig.WeightedEntry next = session.policy.channels.pickPrimary(null, false);
								if (next != null && !authType.equals(next.name)) {
									// A canceled session stops the switch: nothing is finished
									// here and the timer is left alone.
									if (session.canceled) {
										error = switchCanceledPrefix + errInfo;
										VerifyLog.trace(tag,error);
										return;
									}
									// 有备用通道，切换操作方式，继续预取号
									session.report.steps.add(resp);

									authInfo = next;
									session.restart();
									requestPreLogin(next, session, this);
									return;
								}
							}
						}
						// The timer is cancelled only here, once no further channel will be tried.
						session.cancelTimer(2005);
						if (session.canceled) {
							error = canceledPrefix + errInfo;
							VerifyLog.trace(tag,error);
							return;
						}
						// Success stores the response under the device key and keeps its auth
						// code. It then branches exactly as the cache-hit path does.
						if (7000 == errCode) {
							preLoginCache.put(subCacheKey, resp);

							cachedAuthCode = resp.authCode;
							session.setChannel(resultStep, authInfo.value);
							session.orderTag = resp.orderTag;
							session.report.sourceName = authInfo.name;
							if (OperatorBase.OWN_PAGE_OPERATOR.equals(authInfo.name) || OperatorBase.OWN_PAGE_OPERATOR_ALT.equals(authInfo.name)) {
								initAuthFlow(session);
							} else {
								launchAuthActivity(authInfo.value, authInfo.source, resp);
							}
						} else {
							session.result = resp.number;
							session.report.steps.add(resp);
							// Only 7001 is remapped, to 6001; every other failure code reaches
							// finish unchanged. For example, 6006 clears the cache and then
							// finishes with 6006.
							if (7001 == errCode) {
								errCode = 6001;
							}
							session.finish(errCode);
						}
					} catch (Throwable t) {
						VerifyLog.warnWithThrowable(tag,NPStringFog.decode(""),t);
						// Any throwable inside the handler finishes the session with 6001.
						session.finish(6001);
					}
				}
			});
		}
	}

	/**
	 * Checks the environment through FeatureSwitch and stores msg.what as envCode. A nonzero code
	 * finishes the session with that code. Otherwise the earlier report steps are dropped, the
	 * timer is cancelled, and the operator named by authInfo is used. When that operator is not
	 * ready, the method returns without starting a login or finishing the session.
	 */
	private void initAuthFlow(final LoginSession session) {
		Message msg = new Message();
		int code = FeatureSwitch.getInstance().checkState(appContext, false, msg, false);
		session.envCode = msg.what;
		if (code != 0) {
			session.finish(code);
			return;
		}
		session.report.steps.clear();
		session.cancelTimer(2005);
		final OperatorBase base = operators.get(authInfo.name);
		if (base.isReady()) {
			// Back presses on the operator's own page are routed to LifecycleTracker;
			// clearOperatorListeners later sets this listener to null again.
			BackPressedCallback callback = new BackPressedCallback() {
				@Override
				public void onBackPressed() {
					LifecycleTracker.handleBackPressed();
				}
			};
			base.invoke(OperatorBase.ACTION_SET_BACK_LISTENER, callback);

			base.initLogin(authInfo.value, authInfo.source, (int) session.timeout, null);
			base.login(new OperatorCallback() {
				@Override
				public void onResult(String authType, String errInfo, int errCode, String accessCode, int expires, String number, String operator, String from, String jAuthCodeStr, Bundle extras) {
					String separator = NPStringFog.decode("");
					String resultStep = NPStringFog.decode("");
					String canceledPrefix = NPStringFog.decode("");
					String valuePrefix = NPStringFog.decode("");
					String authTypePrefix = NPStringFog.decode("");
					String tag = NPStringFog.decode("");
					try {
						String error = authTypePrefix + authType + separator + number;
						VerifyLog.verbose(tag,error);

						error = valuePrefix + authInfo.value + NPStringFog.decode("") + authType;
						VerifyLog.debug(tag,error);

						// Removes the pending timeout so the handler cannot finish the session a
						// second time after this result.
						timeoutHandler.removeMessages(2005);

						if (session.canceled) {
							error = canceledPrefix + authType + separator + number;
							VerifyLog.debug(tag,error);
							return;
						}
						// Marks the result as handled so a later cancelLogin or dismissLoginAuth
						// adds no cancel step.
						cancelled = true;
						VerifyResponse resp = new VerifyResponse(resultStep);
						resp.requestId = authType;
						resp.info = authInfo;
						String authCode2 = extras != null ? extras.getString(NPStringFog.decode(""), "") : "";
						resp.initBasic(expires, operator, accessCode, number, authCode2);
						session.report.steps.add(resp);

						session.report.sourceName = authType;
						// 6000 stores the auth code as the result. 6003 stores a fixed result
						// string, and 103902 clears the pre-login cache. In every case the session
						// finishes with errCode as received.
						if (6000 == errCode) {
							session.result = resp.authCode;
							session.setChannel(resultStep, authInfo.value);
						} else {
							session.setChannel(resultStep, authInfo.value);
							if (6003 == errCode) {
								session.result = NPStringFog.decode("");
							} else if (errCode == 103902) {
								clearPreLoginCache();
							}
						}
						session.finish(errCode);
						if (session.debugMode) {
							if (base != null) base.invoke(OperatorBase.ACTION_CLOSE, null);
							LifecycleTracker.dismiss(null, null);
						}
						// The auth page is closed after finish, on success and on failure alike.
						LifecycleTracker.closeAuthPage();
					} catch (Throwable throwable) {
						String error = NPStringFog.decode("") + throwable;
						VerifyLog.warn(tag, error);
						session.finish(6001);
					}
				}
			});
		}
	}

	@Override
	public void cancelLogin(int type) {
		// A cancel is recorded only while a session exists and no result was handled. Type 6002 or
		// 6003 sets the result, a step with code 6010 is added, and the session finishes with the
		// given type.
		if(session != null && !cancelled) {
			String message = NPStringFog.decode("");
			if(type == 6002) {
				session.result = message;
			} else if (type == 6003) {
				session.result = NPStringFog.decode("");
			}
			String stepName = NPStringFog.decode("");
			session.report.sourceName = stepName;

			if (authInfo != null) {
				session.setChannel(stepName, authInfo.value);
			}
			VerifyResponse mVerifyResponse = new VerifyResponse(stepName);
			mVerifyResponse.initFromCode(stepName, 6010,
					message, null);
			mVerifyResponse.requestId = stepName;
			session.report.steps.add(mVerifyResponse);
			session.finish(type);
		}
		// Runs in every case: back listeners are cleared and the session and listener are dropped,
		// even when nothing was recorded.
		clearOperatorListeners();
		session = null;
		listener = null;
	}

	@Override
	public void applyConfig(LoginConfig config) {
	}

	@Override
	public void loginAuth(VerifyListener verifyListener) {
		// Arms the same timeout as startLoginTimer, but without its check for a missing report.
		session.markStart();
		timeoutHandler.sendEmptyMessageDelayed(2005, session.timeout);
		listener = verifyListener;
		session.report.start();
		OperatorCallback callback = new OperatorCallback() {
			@Override
			public void onResult(String authType, String errInfo, int code, String accessCode, int expires, String number, String operator, String from, String jAuthCodeStr, Bundle extras) {
				String resultStep = NPStringFog.decode("");
				String errInfoSeparator = NPStringFog.decode("");
				String numberSeparator = NPStringFog.decode("");
				String codeSeparator = NPStringFog.decode("");
				String canceledPrefix = NPStringFog.decode("");
				String noSessionPrefix = NPStringFog.decode("");
				String resultPrefix = NPStringFog.decode("");
				String tag = NPStringFog.decode("");
				try {
					VerifyLog.verbose(tag, resultPrefix + authType + codeSeparator + code + numberSeparator + number
							+ errInfoSeparator + errInfo);
					timeoutHandler.removeMessages(2005);
					String message;
					// A session released or cancelled before the result arrives leads only to a
					// log line.
					if (session == null) {
						message = noSessionPrefix + authType + codeSeparator + code + numberSeparator + number
								+ errInfoSeparator + errInfo;
					} else {
						if (!session.canceled) {
							session.report.sourceName = authType;
							cancelled = true;
							VerifyResponse resp = new VerifyResponse(resultStep);
							resp.requestId = authType;
							resp.initShort(NPStringFog.decode(""), expires, number, operator, jAuthCodeStr);
							String content;
							// On 6000 the result is the auth code, and for the single-use operator
							// the device's cache entry is replaced with null. On any other code
							// the result is the number, and 6006 also clears the cache.
							if (6000 == code) {
								content = resp.authCode;
								if (OperatorBase.SINGLE_USE_OPERATOR.equals(authInfo.name)) {
									String cacheKey = DeviceIdUtil.getDeviceId(appContext);
									preLoginCache.put(cacheKey, null);
								}
							} else {
								content = resp.number;
								if (6006 == code) {
									clearPreLoginCache();
								}
							}
							if (session != null) {
								session.result = content;
								session.report.sourceName = authInfo.name;
								session.setChannel(resultStep, authInfo.value);
								session.report.steps.add(resp);
								session.finish(code);
							}
							// The listener gets the same fixed arguments whatever the code; the
							// outcome itself is carried by session.finish. Unlike the timeout
							// path, the listener is not set to null here.
							if (listener != null) {
								listener.onResult(0, "", "", null);
							}
							return;
						}
						message = canceledPrefix + authType + codeSeparator + code + numberSeparator + number
								+ errInfoSeparator + errInfo;
					}
					VerifyLog.debug(tag, message);
				} catch (Throwable t) {
					VerifyLog.warn(tag, NPStringFog.decode("") + t);
					if (session != null) {
						session.finish(6001);
					}
				}
			}
		};
		// The operator is looked up by channel name. When none is found, a warning is logged and
		// the session finishes with 6001.
		OperatorBase base = operators.get(authInfo.name);
		if (base != null && authInfo != null) {
			base.initLogin(authInfo.value, authInfo.source, (int) session.timeout, null);
			base.login(callback);
			return;
		}
		String name = authInfo != null ? authInfo.name : NPStringFog.decode("");
		String error = NPStringFog.decode("") + name;
		VerifyLog.warn(NPStringFog.decode(""), error);
		if (session != null) {
			session.finish(6001);
		}
	}

	@Override
	public void getToken(String appId, String appKey, LoginSession session) {
		// Both trace arguments hold the same value.
		Object[] args = new Object[2];
		args[1] = args[0] = NPStringFog.decode("");
		DebugReporter.reportStep(4001, NPStringFog.decode(""), args);
		// Uses the default operator with the caller's appId and appKey; no channel is picked from
		// the policy here.
		defaultOperator.initToken(appId, appKey, (int) session.timeout, null);
		defaultOperator.requestToken(new OperatorCallback() {
			@Override
			public void onResult(String authType, String errInfo, int code, String accessCode, int expires, String number, String operator, String from, String jAuthCodeStr, Bundle extras) {
				String resultStep = NPStringFog.decode("");
				String numberSeparator = NPStringFog.decode("");
				String codeSeparator = NPStringFog.decode("");
				String tag = NPStringFog.decode("");
				String canceledPrefix = NPStringFog.decode("");
				String resultPrefix = NPStringFog.decode("");
				try {
					session.cancelTimer(2005);
					VerifyLog.verbose(tag, resultPrefix + authType + codeSeparator + code + numberSeparator + number);
					// A canceled session returns after the timer is cancelled, without calling
					// finish.
					if (session.canceled) {
						VerifyLog.trace(tag, canceledPrefix + authType + codeSeparator + code + numberSeparator + number);
						return;
					}
					VerifyResponse resp = new VerifyResponse(resultStep);
					resp.requestId = authType;
					session.report.sourceName = authType;
					resp.requestId = authType;
					resp.initWithExtra(expires, operator, accessCode, number, jAuthCodeStr,
							extras != null ? extras.getString(NPStringFog.decode(""), "") : "");
					session.setChannel(resultStep, appId);
					// Only 2000 stores the auth code as the result. Every code is passed to finish
					// unchanged, and a throwable finishes the session with 2001.
					if (2000 == code) {
						session.result = resp.authCode;
					}
					session.finish(code);
				} catch (Throwable t) {
					VerifyLog.warn(tag, NPStringFog.decode("") + t);
					session.finish(2001);
				}
			}
		});
	}

	@Override
	public void dismissLoginAuth(final boolean type, final RequestCallback<String> callback) {
		// A cancel step (code 6010) and finish(6002) are recorded only while the page is showing
		// and no result was handled.
		if(session != null && session.state == LoginSession.SessionState.SHOWING && !cancelled) {
			String message = session.result = NPStringFog.decode("");
			String stepName = NPStringFog.decode("");
			session.report.sourceName = stepName;

			if (authInfo != null) {
				session.setChannel(stepName, authInfo.value);
			}
			VerifyResponse mVerifyResponse = new VerifyResponse(stepName);
			mVerifyResponse.initFromCode(stepName, 6010,
					message, null);
			mVerifyResponse.requestId = stepName;
			session.report.steps.add(mVerifyResponse);
			session.finish(6002);
		}
		// Dismissal, operator close, listener clearing and session reset then always run. A
		// throwable in any of them skips the remaining steps and is only logged, and the listener
		// is not cleared here.
		try {
			LifecycleTracker.dismiss(type, callback);
			defaultOperator.invoke(OperatorBase.ACTION_CLOSE, null);
			clearOperatorListeners();
			session = null;
		} catch(Throwable t){
			VerifyLog.warn(NPStringFog.decode(""),NPStringFog.decode("") + t);
		}
	}

	@Override
	public void setExtraData(String data) {
		extraData = data;
	}
	
	@Override
	public boolean isAuthActivity(Activity activity) {
		// Asks the default operator through ACTION_CHECK_ACTIVITY and casts its reply to Boolean.
		return (Boolean) defaultOperator.invoke(OperatorBase.ACTION_CHECK_ACTIVITY, activity);
	}

	//打开授权页
	private void launchAuthActivity(String authType, String source, VerifyResponse mVerifyResponse) {
		// Opens CtLoginActivity with the order tag, step name, channel value, source and debug
		// flag, plus extraData when it is set. Starting an activity from a non-Activity Context
		// requires FLAG_ACTIVITY_NEW_TASK. A failure here is only logged, and the session is not
		// finished.
		String stepName = NPStringFog.decode("");
		try{
			session.setChannel(stepName, authType);
			session.orderTag = mVerifyResponse.orderTag;
			session.report.sourceName = mVerifyResponse.requestId;

			Intent intent = new Intent();
			intent.setClass(appContext, CtLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);           
			intent.putExtra(NPStringFog.decode(""), mVerifyResponse.orderTag);
			intent.putExtra(NPStringFog.decode(""), stepName);
			intent.putExtra(NPStringFog.decode(""), authType);
			intent.putExtra(NPStringFog.decode(""), source);

			intent.putExtra(NPStringFog.decode(""), session.debugMode);
			if (extraData != null) {
				intent.putExtra(NPStringFog.decode(""), extraData);
			}

			appContext.startActivity(intent);
		}catch (Throwable t){
			ErrorLogger.logError(NPStringFog.decode(""),NPStringFog.decode(""),t);
		}
	}

	/**
	 * Sets the back listener to null on every non-null operator in the map. When the map is null
	 * or empty, only the default operator is reset. A throwable stops the loop and is logged as a
	 * warning.
	 */
	private void clearOperatorListeners() {
		try {
			if (operators != null && !operators.isEmpty()) {
				for (OperatorBase next : operators.values()) {
					if (next != null) {
						next.invoke(OperatorBase.ACTION_SET_BACK_LISTENER, null);
					}
				}
			} else {
				if (defaultOperator != null) defaultOperator.invoke(OperatorBase.ACTION_SET_BACK_LISTENER, null);
			}
		} catch (Throwable ex) {
			String messageBody = NPStringFog.decode("") + ex;
			VerifyLog.warn(NPStringFog.decode(""), messageBody);
		}
	}

}
