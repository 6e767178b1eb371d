/*
 * Sends a POST of stored JSON parameters to a stored URL over cellular data and reports the result
 * through an AuthCallback. Callers call init first to set the context, URL and parameters, then
 * start. start either posts at once when the current connection passes the mobile check, or asks
 * MobileNetworkRequester for a cellular Network and posts over it when one arrives. The one shared
 * instance keeps the callback from the latest start, so overlapping starts replace each other's
 * callback. Success needs HTTP 200 and a JSON body whose code field equals "0000".
 */
package cn.jiguang.verifysdk.operator.auth.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import cn.jiguang.verifysdk.operator.network.request.MobileNetworkRequester;
import cn.jiguang.verifysdk.operator.network.request.NetworkRequestCallback;
import cn.jiguang.verifysdk.util.HttpClient;
import cn.jiguang.verifysdk.util.HttpResponse2;
import cn.jiguang.verifysdk.util.RequestConfig;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayAuthManager {

  private JSONObject authParams;
  private Context context;
  private String url = "";
  /**
   * Created on the first getInstance call; the second check inside the class lock keeps two first
   * calls racing each other from each building an object.
   */
  private static GatewayAuthManager instance;

  public static GatewayAuthManager getInstance() {
    if (null == instance) {
      synchronized (GatewayAuthManager.class) {
        if (null == instance) {
          instance = new GatewayAuthManager();
        }
      }
    }
    return instance;
  }

  private GatewayAuthManager() {}

  /**
   * Must run before start: start reads context and url, and authenticate calls
   * authParams.toString(), which throws NullPointerException if params was null.
   */
  public void init(Context context, String url, JSONObject params) {
    this.context = context;
    this.url = url;
    this.authParams = params;
  }

  private ExecutorService executor = Executors.newFixedThreadPool(5);

  /**
   * Blocking call that runs on whichever thread calls it: start's caller, or the system network
   * callback thread. The network argument binds the request to a specific Network; start passes
   * null when the mobile check already passes.
   */
  private void authenticate(final Network network, final String url) {


    RequestConfig requestConfig = new RequestConfig(url);

    requestConfig.setNetwork(network);
    // Both timeouts are in milliseconds, so one attempt can take up to 20 s to connect plus 20 s
    // to read.
    requestConfig.setConnectTimeout(20000);
    requestConfig.setReadTimeout(20000);
    requestConfig.setHeader(NPStringFog.decode(""), NPStringFog.decode(""));
    HttpResponse2 response =
        HttpClient.doPost(requestConfig, authParams.toString(), null);
    int responseCode = response.getCode();
    String resultFromAuth = response.getBody();
    if (responseCode == 200) {
      VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + resultFromAuth);
      try {
          JSONObject body = new JSONObject(resultFromAuth);
          String code = body.getString(NPStringFog.decode(""));
          // Returning here is the only path that skips the generic failure report below.
          if ("0000".equals(code)) {
              if (callback != null) {
                  callback.onSuccess(body);
              }
              return;
          } else {
              if (callback != null) {
                  callback.onFailure(resultFromAuth);
              }
          }
      } catch (JSONException je) {
          VerifyLog.notice(NPStringFog.decode(""), NPStringFog.decode("") + je.getMessage());
      }
      if (callback != null) {
          callback.onFailure(NPStringFog.decode(""));
      }
    } else {

      // A non-200 status reports the raw response body as the message.
      if (callback != null) {
        callback.onFailure(resultFromAuth);
      }
    }

  }

  /**
   * Overwritten by each start and read later by authenticate and networkCallback, possibly on
   * another thread.
   */
  private AuthCallback callback;

  public void start(AuthCallback callback) {
    this.callback = callback;
    if (SystemInfoUtils.isNetworkAvailable(context, false)) {
      if (SystemInfoUtils.isMobileConnected(context)) {
        authenticate(null, url);
      } else {
        // The POST then happens in networkCallback.onSuccess, so start returns before any result.
        MobileNetworkRequester.request(context, url, networkCallback);
      }
    } else {
      if(callback != null) {
          // With no network, the failure is reported at once and no request is sent.
          callback.onFailure(NPStringFog.decode(""));
      }
    }
  }


  /**
   * Both branches unregister the system NetworkCallback, which releases the cellular network
   * request.
   */
  private NetworkRequestCallback networkCallback = new NetworkRequestCallback() {
    @Override
    public void onFailure(int errorCode, String errorMsg, ConnectivityManager.NetworkCallback networkCallback) {
      VerifyLog.notice(NPStringFog.decode(""), errorMsg);
      if (callback != null) {
        callback.onFailure(NPStringFog.decode("") + errorMsg);
      }

      if (networkCallback != null) {
        ConnectivityManager connMgr = (ConnectivityManager) context
            .getSystemService(NPStringFog.decode(""));
        if (connMgr != null) {
          connMgr.unregisterNetworkCallback(networkCallback);
        }
      }
    }

    @Override
    public void onSuccess(Network network, String url, ConnectivityManager.NetworkCallback networkCallback) {
      // authenticate finishes before the unregister, so the cellular network stays requested for
      // the whole POST.
      authenticate(network, url);

      if (networkCallback != null) {
        ConnectivityManager connMgr = (ConnectivityManager) context
            .getSystemService(NPStringFog.decode(""));
        if (connMgr != null) {
          connMgr.unregisterNetworkCallback(networkCallback);
        }
      }
    }
  };


  public interface AuthCallback {

    void onFailure(String msg);

    void onSuccess(JSONObject msg);
  }
}
