/*
 * Gets a cellular data Network from the system so that HTTP calls can be bound to it, even when
 * another connection is the default. request builds a NetworkRequest for an internet-capable
 * mobile transport. It hands the Network, the URL and the system callback to a
 * NetworkRequestCallback, and the receiver must unregister that callback. enableMobileData is a
 * separate path. It uses the legacy NetworkInfo API and a ConnectivityManager method found by
 * reflection, and reports through the same interface with null network and callback.
 */
package cn.jiguang.verifysdk.operator.network.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Method;

public class MobileNetworkRequester {

  public static void request(Context ctx, String url,  NetworkRequestCallback callback) {
    requestMobileNetwork(ctx, url, callback);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static void requestMobileNetwork(Context ctx, final String url,
                                          final NetworkRequestCallback callback) {
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(
        NPStringFog.decode(""));
    // TYPE_MOBILE and NetworkCapabilities.TRANSPORT_CELLULAR share the value 0, so
    // addTransportType requests cellular transport.
    final int networkType = ConnectivityManager.TYPE_MOBILE;
    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    builder.addTransportType(networkType);
    NetworkRequest request = builder.build();

    // Without a ConnectivityManager nothing is requested and neither callback method is ever
    // called.
    if (cm != null) {
      // The request stays active until the NetworkCallback passed here is unregistered.
      cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {

          super.onAvailable(network);
          VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
          // Any Throwable from the receiver's onSuccess, including one from its POST, is reported
          // as onFailure with code -1, and this is passed so the receiver can still unregister.
          try {

            if (callback != null) {
              callback.onSuccess(network, url, this);
            }
          } catch (Throwable t) {
            if (callback != null) {
              callback.onFailure(-1, NPStringFog.decode("") + t.getMessage(), this);
            }
          }
        }

        // Losing the network is only logged; the receiver is not told.
        @Override
        public void onLost(Network network) {
          super.onLost(network);
          VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
        }
      });
    }
  }

  private static void enableMobileData(Context context, String url ,
                                       NetworkRequestCallback callback) {
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(NPStringFog.decode(""));
    if (cm == null) {
      VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
      if (callback != null) {
        callback.onFailure(-1, NPStringFog.decode(""), null);
      }

      return;
    }

    // Checks the state of TYPE_MOBILE_HIPRI. If it is already CONNECTED, success is reported with
    // a null network and no reflective call is made.
    NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
    NetworkInfo.State mMobileNetworkState = mNetworkInfo.getState();
    VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("")+mMobileNetworkState);
    if (mMobileNetworkState.compareTo(NetworkInfo.State.CONNECTED) == 0) {
      if (callback != null) {
        callback.onSuccess(null, url, null);
      }
      return;
    }

    int result = 0;
    // Calls a ConnectivityManager method looked up by reflection; on any failure result stays 0
    try {
      Class cmClass = cm.getClass();
      Class[] argClasses = new Class[2];
      argClasses[0] = int.class;
      argClasses[1] = String.class;
      Method method = null;
      method = cmClass.getMethod(NPStringFog.decode(""),
          argClasses);
      Object[] args = new Object[2];
      // The int argument 0 equals ConnectivityManager.TYPE_MOBILE.
      args[0] = 0;
      args[1] = NPStringFog.decode("");
      Object retObj = method.invoke(cm, args);
      // A null or non-Integer return throws inside the try and is swallowed, so result stays 0.
      result = (Integer) retObj;
    } catch (Exception e) {
    }
    VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("")
        + result);
    String failedMessage;
    // The result decides the outcome: -1 reports a failure and 0 reports success with a null
    // network. Any other value reports a different failure, or just returns if there is no
    // callback.
    if (-1 == result) {
      VerifyLog.notice(NPStringFog.decode(""), NPStringFog.decode(""));
      failedMessage =
          NPStringFog.decode("");
    } else {
      // Because result starts at 0, a reflective call that throws also reaches this success
      // branch.
      if (result == 0) {
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
        if (callback != null) {
          callback.onSuccess(null, url, null);
        }
        return;

      } else {
        if (callback == null) {
          return;
        }
        failedMessage =
            NPStringFog.decode("");
        VerifyLog.verbose(NPStringFog.decode(""), failedMessage);
      }
    }
    if (callback != null) {
      // Failures from this method pass null as the system callback, so the receiver has nothing to
      // unregister.
      callback.onFailure(-1, failedMessage, null);
    }
  }
}
