package cn.jiguang.verifysdk.operator.auth.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Method;

public class NetworkRequester {

    public static void connect(Context context, String _url, NetworkCallbackListener listener) {
        requestNetwork(context, _url, listener);
    }

    private static void checkAndConnect(Context context, String _url, NetworkCallbackListener listener) {
        NetworkInfo networkInfo;
        NetworkInfo.State state;
        int resultInt = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
        String tag = NPStringFog.decode("");
        if (connectivityManager == null) {
            VerifyLog.verbose(tag, NPStringFog.decode(""));
            if (listener != null) {
                listener.onNetworkFailed(-1, NPStringFog.decode(""), null);
            }
            return;
        }
        networkInfo = connectivityManager.getNetworkInfo(5);
        state = networkInfo.getState();
        String msg = NPStringFog.decode("") + state;
        VerifyLog.verbose(tag, msg);
        if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
            if (listener != null) {
                listener.onNetworkAvailable(null, _url, null);
            }
            return;
        }
        try {
            Class<?> cmClass = connectivityManager.getClass();
            Method method = cmClass.getMethod(NPStringFog.decode(""),
                    new Class[]{Integer.TYPE, String.class});
            resultInt = (Integer) method.invoke(connectivityManager, Integer.valueOf(0),
                    NPStringFog.decode(""));
        } catch (Exception ex) {
            // a failed reflective call leaves the result at 0
        }
        String errMsg;
        msg = NPStringFog.decode("") + resultInt;
        VerifyLog.verbose(tag, msg);
        if (-1 == resultInt) {
            VerifyLog.notice(tag, NPStringFog.decode(""));
            if (listener == null) {
                return;
            }
            errMsg = NPStringFog.decode("");
        } else if (resultInt == 0) {
            VerifyLog.verbose(tag, NPStringFog.decode(""));
            if (listener != null) {
                listener.onNetworkAvailable(null, _url, null);
            }
            return;
        } else {
            if (listener == null) {
                return;
            }
            errMsg = NPStringFog.decode("");
            VerifyLog.verbose(tag, errMsg);
        }
        listener.onNetworkFailed(-1, errMsg, null);
    }

    @TargetApi(21)
    private static void requestNetwork(Context context, final String _url, final NetworkCallbackListener listener) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(NPStringFog.decode(""));
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR); // 蜂窝网络
        NetworkRequest request = builder.build();
        if (connectivityManager != null) {
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
                    try {
                        if (listener != null) {
                            listener.onNetworkAvailable(network, _url, this);
                        }
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onNetworkFailed(-1, NPStringFog.decode("") + e.getMessage(), this);
                        }
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
                }
            });
        }
    }
}
