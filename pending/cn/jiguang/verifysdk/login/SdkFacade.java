/*
 * Static entry points for the verification SDK that forward login, pre-login, SMS-code, token and
 * configuration calls to the object returned by FeatureSwitch.getManager(). Each caller listener
 * is wrapped in a ListenerAdapter tagged VERIFY, PRE_LOGIN or SMS. The static initializer
 * registers factories for the login, telecom, pre-login, SMS and cache parts and passes
 * AuthUiManager's instance to FeatureSwitch.setManager. By Java class-initialization rules, this
 * runs before any method body here first reaches the manager. Two paths, loginWithAutoFinish and
 * preLoginWithTimeout, can turn a result into an SMS-code request through sendWrapped. In that
 * case the SMS outcome goes back through a new adapter around the caller's original listener.
 */
package cn.jiguang.verifysdk.login;

import cn.jiguang.verifysdk.cache.AuthManager;
import cn.jiguang.verifysdk.operator.BaseOperator;
import cn.jiguang.verifysdk.operator.BaseOperator2;
import cn.jiguang.verifysdk.operator.OperatorLoginBase;
import cn.jiguang.verifysdk.operator.TelecomAuth;
import cn.jiguang.verifysdk.impl.FeatureSwitch;
import cn.jiguang.verifysdk.manager.VerifyManager;
import cn.jiguang.verifysdk.util.OperatorInfo;
import cn.jiguang.verifysdk.callback.ListenerAdapter;
import cn.jiguang.verifysdk.request.callback.ResultCallback;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.SmsListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import org.json.JSONObject;

public class SdkFacade {
   static {
      FeatureSwitch.register(new OperatorLoginBase.Factory() {
         @Override
         public OperatorLoginBase create(Context ctx) {
            return new LoginSession(ctx);
         }
      });
      FeatureSwitch.register(new cn.jiguang.verifysdk.operator.TelecomAuth.Factory() {
         @Override
         public TelecomAuth create(Context ctx) {
            return new LoginHandler(ctx);
         }
      });
      FeatureSwitch.register(new cn.jiguang.verifysdk.operator.BaseOperator.Factory() {
         @Override
         public BaseOperator create(Context context) {
            return new PreLoginOperator();
         }
      });
      FeatureSwitch.register(new cn.jiguang.verifysdk.operator.BaseOperator2.Factory() {
         @Override
         public BaseOperator2 create(Context context) {
            return new SmsLoginOperator();
         }
      });
      FeatureSwitch.setManager(AuthUiManager.getInstance());
      FeatureSwitch.register(new cn.jiguang.verifysdk.cache.AuthManager.Factory() {
         @Override
         public AuthManager create() {
            return CipherKeys.getInstance();
         }
      });
   }

   public static void loginAuthorize() {
      // Passes true and no callback, so the caller gets no result from this request;
      // requestCallbackWithFlag is the form that takes both.
      FeatureSwitch.getManager().requestToken(true, (RequestCallback)null);
   }

   /**
    * Public bridge to the private sendSmsCode, used by the anonymous listeners below so a login or
    * pre-login result can continue as an SMS-code request.
    */
   public static void sendWrapped(Context context, int timeoutMs, ListenerAdapter wrapper) {
      sendSmsCode(context, timeoutMs, wrapper);
   }

   public static void prefetchNumber(Context context) {
      FeatureSwitch.getManager().prefetchNumber(context, (RequestCallback)null);
   }

   public static void dismissAuthPage() {
      FeatureSwitch.getManager().dismissAuthPage();
   }

   public static void onBundleReceived(Bundle bundle) {
   }

   public static String getLoginToken(Context context) {
      return FeatureSwitch.getManager().getLoginToken(context);
   }

   public static void setAuthEnabled(boolean disable) {
      FeatureSwitch.getManager().setAuthEnabled(disable);
   }

   public static void setSdkEnabled(boolean enable) {
      OperatorInfo.setDebugMode(enable);
   }

   public static boolean isAuthAvailable() {
      return FeatureSwitch.getManager().isActive();
   }

   public static void requestLoginTokenCallback(Context context, int timeoutMs, RequestCallback<String> callback) {
      FeatureSwitch.getManager().requestLoginToken(context, timeoutMs, callback);
   }

   public static void loginWithDefaultTimeout(Context context, VerifyListener listener) {
      loginWithTimeout(context, 10000, listener);
   }

   /**
    * Logs in with the given settings, or a fresh LoginSettings when null. When autoFinish is true
    * and a listener is given, any result code outside the final set is not reported. Instead, that
    * code starts an SMS-code request with timeout 30000.
    */
   public static void loginWithAutoFinish(Context context, boolean autoFinish, LoginSettings settings, VerifyListener listener) {
      if(settings == null) {
         settings = new LoginSettings();
      }

      Object vlw;
      if(listener != null) {
         vlw = new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator, JSONObject operatorReturn) {
               // Worked case: code 6000 is always reported. A code such as 6001 with autoFinish
               // true goes to sendWrapped, and from that branch the listener never sees 6001
               // itself.
               boolean isFinal = code == 2003 || code == 4001 || code == 4000 || code == 6000 || code == 7002
                     || code == 6004 || code == 2013 || code == 6002;

               // other codes retry through the SMS flow
               if(autoFinish && !isFinal) {
                  SdkFacade.sendWrapped(context, 30000, new ListenerAdapter(listener, ListenerAdapter.Type.VERIFY));
               } else {
                  listener.onResult(code, content, operator, operatorReturn);
               }
            }
         };
      } else {
         // With no listener, a null VerifyListener is wrapped, and the reroute cannot happen
         // because it lives inside the wrapper.
         vlw = null;
      }

      LoginSettings settingsFinal = settings;
      FeatureSwitch.getManager().login(context, settingsFinal, new ListenerAdapter((VerifyListener)vlw, ListenerAdapter.Type.VERIFY));
   }

   public static void loginWithSettings(Context context, LoginSettings settings, VerifyListener listener) {
      if(settings == null) {
         settings = new LoginSettings();
      }

      FeatureSwitch.getManager().login(context, settings, new ListenerAdapter(listener, ListenerAdapter.Type.VERIFY));
   }

   public static void loginWithTimeout(Context context, int timeout, VerifyListener listener) {
      // Unlike the LoginSettings-based methods, this path goes through startVerify rather than
      // login.
      FeatureSwitch.getManager().startVerify(context, timeout, new ListenerAdapter(listener, ListenerAdapter.Type.VERIFY));
   }

   public static void loginAutoFinish(Context context, boolean autoFinish, VerifyListener listener) {
      // No page event listener is passed; loginWithPageListener fixes the timeout at 10000.
      loginWithPageListener(context, autoFinish, listener, (AuthPageEventListener)null);
   }

   public static void loginWithListener(Context context, VerifyListener listener) {
      // autoFinish is fixed to true here.
      loginAutoFinish(context, true, listener);
   }

   public static void loginWithCallback(Context context, RequestCallback<String> callback) {
      // Delegates to prefetchNumber, not to a login call, handing the callback through.
      FeatureSwitch.getManager().prefetchNumber(context, callback);
   }

   public static boolean checkEnvironment(Context context) {
      // A fresh Message is handed to checkEnvironment and dropped afterwards. Only a status of
      // exactly 0 counts as ready, and the last argument is false.
      Message message = new Message();
      int status = FeatureSwitch.getManager().checkEnvironment(context, true, message, false);
      return status == 0;
   }

   public static void onStringReceived(String str) {
   }

   /**
    * smsFallback becomes loginWithAutoFinish's autoFinish argument, which decides the SMS reroute.
    * The autoFinish parameter only goes into the settings, with the timeout fixed at 10000.
    */
   public static void loginWithPageAndTimeout(Context context, boolean smsFallback, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
      LoginSettings lsn = new LoginSettings();
      lsn.setAutoFinish(autoFinish);
      lsn.setAuthPageEventListener(eventListener);
      lsn.setTimeout(10000);
      loginWithAutoFinish(context, smsFallback, lsn, listener);
   }

   public static void setLoginTimeout(long timeout) {
      VerifyManager.getInstance().setTimeout(timeout);
   }

   public static void setUiConfigs(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
      AuthUiManager.getInstance().setUiConfig(portraitConfig, landscapeConfig);
   }

   /**
    * Pre-login with optional SMS fallback. Codes 2003, 4001, 4000, 7000, 6004, 2013 and 6002 are
    * always reported to the listener. Any other code is turned into an SMS-code request with
    * timeout 30000 when smsFallback is true.
    */
   public static void preLoginWithTimeout(Context context, boolean smsFallback, int timeoutMs, PreLoginListener listener) {
      Object pls;
      if(listener != null) {
         pls = new ResultCallback() {
            @Override
            public void onResult(int code, String content, Object... extraObj) {
               // The nested checks leave isError true only for the listed codes. For example, 7000
               // keeps it true and is reported, while 6000 sets it false and, with smsFallback,
               // goes to SMS.
               boolean isError = true;
               if(code != 2003) {
                  if(code != 4001) {
                     if(code != 4000) {
                        if(code != 7000) {
                           if(code != 6004) {
                              if(code != 2013) {
                                 if(code != 6002) {
                                    isError = false;
                                 }
                              }
                           }
                        }
                     }
                  }
               }

               if(smsFallback && !isError) {
                  SdkFacade.sendWrapped(context, 30000, new ListenerAdapter(listener, ListenerAdapter.Type.PRE_LOGIN));
               } else {
                  JSONObject e = null;
                  // The listener gets a JSONObject only when exactly three extras arrive and the
                  // third is a JSONObject; otherwise it gets null.
                  if(extraObj != null && 3 == extraObj.length && extraObj[2] != null && extraObj[2] instanceof JSONObject) {
                     e = (JSONObject)extraObj[2];
                  }

                  listener.onResult(code, content, e);
               }

            }
         };
      } else {
         pls = null;
      }

      // A null listener leaves pls null, so the adapter wraps null and no fallback can occur.
      FeatureSwitch.getManager().preLogin(context, timeoutMs, new ListenerAdapter((ResultCallback)pls, ListenerAdapter.Type.PRE_LOGIN));
   }

   public static void loginWithPageListener(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
      LoginSettings lsn = new LoginSettings();
      lsn.setAutoFinish(autoFinish);
      lsn.setAuthPageEventListener(eventListener);
      lsn.setTimeout(10000);
      loginWithSettings(context, lsn, listener);
   }

   /**
    * Unpacks the third extra the same way as preLoginWithTimeout, but with no SMS fallback: every
    * code goes to the listener.
    */
   public static void preLoginWithCallback(Context context, int timeout, PreLoginListener listener) {
      Object pls;
      if(listener != null) {
         pls = new ResultCallback() {
            @Override
            public void onResult(int code, String content, Object... extraObj) {
               JSONObject e = null;
               if(extraObj != null && 3 == extraObj.length && extraObj[2] != null && extraObj[2] instanceof JSONObject) {
                  e = (JSONObject)extraObj[2];
               }

               listener.onResult(code, content, e);
            }
         };
      } else {
         pls = null;
      }

      FeatureSwitch.getManager().preLogin(context, timeout, new ListenerAdapter((ResultCallback)pls, ListenerAdapter.Type.PRE_LOGIN));
   }

   @Deprecated
   public static void setLegacyCredentials(String appKey, String appSecret, String channel) {
      FeatureSwitch.getManager().setLegacyCredentials(appKey, appSecret, channel);
   }

   public static void setLogEnabled(boolean enable) {
      OperatorInfo.setEnabled(enable);
   }

   /**
    * Requests an SMS code with autoFinish true and relays each code, content and objectId to
    * wrapper.dispatch. This is how the fallback branches hand SMS results back under the original
    * listener's adapter type.
    */
   private static void sendSmsCode(Context context, int timeoutMs, ListenerAdapter wrapper) {
      requestSmsCode(context, true, timeoutMs, new SmsListener() {
         @Override
         public void onResult(int code, String content, String objectId) {
            wrapper.dispatch(code, content, objectId);
         }
      });
   }

   @Deprecated
   public static void sendLegacyData(String data) {
      FeatureSwitch.getManager().sendLegacyData(data);
   }

   public static void setSmsEnabled(boolean disable) {
      FeatureSwitch.getManager().setSmsEnabled(disable);
   }

   public static boolean isServiceReady(Context context) {
      return VerifyManager.getInstance().checkNetwork(context);
   }

   public static void setUiConfig(JVerifyUIConfig uiConfig) {
      AuthUiManager.getInstance().setUiConfig(uiConfig);
   }

   public static void setDebugMode(boolean enable) {
      // The same flag goes to both JCoreInterface and FeatureSwitch.
      JCoreInterface.setDebugMode(enable);
      FeatureSwitch.setDebugMode(enable);
   }

   public static void reportEvent(String eventCode, String payload) {
      VerifyManager.getInstance().onReport(eventCode, payload);
   }

   public static void submitVerification(Context context, String appId, String appKey, String secret, RequestCallback<String> callback) {
      // startSdk runs before the token request on every call.
      VerifyManager.getInstance().startSdk(context);
      VerifyManager.getInstance().requestTokenWithCredentials(context, appId, appKey, secret, callback);
   }

   public static boolean isReadyWithFlag(Context context, boolean flag) {
      Message message = new Message();
      // Same check as checkEnvironment, but the caller's flag is passed as the last argument
      // instead of false.
      int status = FeatureSwitch.getManager().checkEnvironment(context, true, message, flag);
      return status == 0;
   }

   public static void requestSmsCode(Context context, boolean autoFinish, int timeoutMs, SmsListener listener) {
      // Builds settings from autoFinish with timeout 10000 and sends requestSms an SMS-typed
      // adapter around the listener.
      LoginSettings ls = new LoginSettings();
      ls.setAutoFinish(autoFinish);
      ls.setTimeout(10000);
      FeatureSwitch.getManager().requestSms(context, ls, new ListenerAdapter(listener, ListenerAdapter.Type.SMS));
   }

   public static void requestCallbackWithFlag(boolean flag, RequestCallback<String> callback) {
      FeatureSwitch.getManager().requestToken(flag, callback);
   }
}
