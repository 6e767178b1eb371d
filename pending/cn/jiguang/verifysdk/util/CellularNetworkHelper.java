/*
 * Asks Android for a cellular data network with internet capability and reports the outcome
 * through a CellularCallback. connect logs and hands off to requestNetworkWithCallbacks. That
 * method files one request whose onAvailable yields the Network together with the NetworkCallback
 * object itself. It also registers a second listener on the same request solely to forward onLost.
 * checkConnectivity is a separate path that inspects the TYPE_MOBILE_HIPRI state and the result of
 * a reflective ConnectivityManager call, and it reports success without any Network object.
 */
package cn.jiguang.verifysdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Method;

public class CellularNetworkHelper {

    public static void connect(Context context, String dest, CellularCallback callback) {
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
        requestNetworkWithCallbacks(context, dest, callback);
    }

    private static void checkConnectivity(final Context context, final String cnetHost, final CellularCallback callback) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                NPStringFog.decode(""));
        String tag = NPStringFog.decode("");
        // Without a ConnectivityManager, failure is reported with code -1 and a null
        // NetworkCallback.
        if (connectivityManager == null) {
            VerifyLog.verbose(tag, NPStringFog.decode(""));
            if (callback != null) {
                callback.onFailure(-1, NPStringFog.decode(""), null);
            }
            return;
        }
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
        NetworkInfo.State state = networkInfo.getState();
        VerifyLog.verbose(tag, NPStringFog.decode("") + state);
        //判断是否正在使用m网络
        if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
            if (callback != null) {
                // An already connected mobile network succeeds at once, so the receiver gets a
                // null Network and must cope with that.
                callback.onSuccess(null, cnetHost, null);
            }
            return;
        }
        int flag = 0;
        try {
            Class<?> ownerClass = connectivityManager.getClass();
            Class<?>[] argsClass = new Class[2];
            argsClass[0] = Integer.TYPE;
            argsClass[1] = String.class;
            Method method = ownerClass.getMethod(NPStringFog.decode(""), argsClass);
            // The reflected method takes an int and a String, and its Integer result is unboxed
            // into flag; any exception, including a missing method, skips the assignment.
            flag = (Integer) method.invoke(connectivityManager, 0, NPStringFog.decode(""));
        } catch (Exception e) {
            // a failed reflective call leaves flag at 0
        }
        VerifyLog.verbose(tag, NPStringFog.decode("") + flag);
        // Flag mapping: -1 fails, 0 succeeds, and every other value fails with one logged message.
        // For example, a reflective call that threw leaves 0 and so reaches onSuccess.
        if (-1 == flag) {
            VerifyLog.notice(tag, NPStringFog.decode(""));
            if (callback != null) {
                callback.onFailure(-1, NPStringFog.decode(""), null);
            }
        } else if (0 == flag) {
            VerifyLog.verbose(tag, NPStringFog.decode(""));
            if (callback != null) {
                callback.onSuccess(null, cnetHost, null);
            }
        } else {
            if (callback != null) {
                String msg = NPStringFog.decode("");
                VerifyLog.verbose(tag, msg);
                callback.onFailure(-1, msg, null);
            }
        }
    }

    /**
     * 利用5.0后newRequest接口切换无线
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void requestNetworkWithCallbacks(final Context context, final String cnetHost,
            final CellularCallback callback) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest request = builder.build();
        // If no ConnectivityManager is available, nothing is requested and the callback is never
        // called, so a caller waiting on it gets no answer at all.
        if (connectivityManager != null) {
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                /**
                 * 获取到了cnet
                 */
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
                    try {
                        if (callback != null) {
                            // Passes this NetworkCallback along with the Network; the same object
                            // is also handed to onFailure below.
                            callback.onSuccess(network, cnetHost, this);
                        }
                    } catch (Throwable e) {
                        // An exception thrown by onSuccess becomes onFailure with code -1 and the
                        // exception message appended, so it does not propagate out of onAvailable.
                        if (callback != null) {
                            callback.onFailure(-1, NPStringFog.decode("") + e.getMessage(), this);
                        }
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
                }
            });
            // A second registration on the same request exists only to relay onLost to the caller,
            // since the first callback's onLost just logs.
            connectivityManager.registerNetworkCallback(request,
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            callback.onLost(network);
                        }
                    });
        }
    }
}
