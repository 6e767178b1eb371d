/*
 * Listens for system network changes on Android 5.0 and later and turns them into JCoreManager
 * events with code 80, carrying a boolean flag that is true for a usable network and false for a
 * lost one. register hooks the singleton into ConnectivityManager once, using the request built in
 * the constructor. onAvailable reports only networks with Wi-Fi or cellular transport, while
 * onLost reports every loss. Each method catches and logs its own failures.
 */
package cn.jiguang.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.util.AppContext;
import cn.jiguang.logging.Logger2;
import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * Android 5.0+ 网络请求监控
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    /**
     * Built once in the constructor; if building fails it stays null, and register then does
     * nothing.
     */
    private NetworkRequest mNetworkRequest;

    /**
     * Guards against registering the same callback twice; it is set only after
     * registerNetworkCallback returns.
     */
    private boolean mRegistered = false;

    private NetworkMonitor() {
        try {
            mNetworkRequest = new NetworkRequest.Builder().build();
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    public static final class InstanceHolder {
        private static final NetworkMonitor mInstance = new NetworkMonitor();

        public static NetworkMonitor getInstance() {
            return mInstance;
        }
    }

    public static NetworkMonitor getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Android 5.0 注册网络监控
     *
     * @param context 上下文
     */
    public void register(Context context) {
        // Needs a context and a built request; a call after a successful registration is ignored,
        // and a failed attempt can be retried because mRegistered stays false.
        if (context != null && mNetworkRequest != null && !mRegistered) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
                if (connectivityManager != null) {
                    connectivityManager.registerNetworkCallback(mNetworkRequest, this);
                    mRegistered = true;
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                }
            } catch (Throwable e) {
                ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            }
        }
    }

    @Override
    public void onAvailable(Network network) {
        String tag = NPStringFog.decode("");
        String payload = NPStringFog.decode("");
        try {
            String networkStr = (network != null) ? network.toString() : "";
            Logger2.debug(tag, NPStringFog.decode("") + networkStr);
            // Uses the application-wide context, since the callback carries none; without it no
            // event is sent.
            Context context = AppContext.getContext((Context) null);
            if (context == null) {
                Logger2.debug(tag, NPStringFog.decode(""));
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
            if (cm == null) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return;
            }
            // The network's transport types decide whether an event is sent; e.g. Ethernet-only or
            // null capabilities are logged and skipped.
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            boolean emit = nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
            if (!emit) {
                Logger2.warn(tag, payload + nc);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean(NPStringFog.decode(""), true);
            // Code 80 with the bundle flag set to true marks a network becoming usable; onLost
            // sends the same code with false.
            JCoreManager.onEvent(context, "", 80, null, bundle);
        } catch (Throwable e) {
            // Throwables are caught here, so no failure escapes into the system callback.
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    @Override
    public void onLost(Network network) {
        String tag = NPStringFog.decode("");
        try {
            String networkStr = (network != null) ? network.toString() : "";
            Logger2.warnAll(tag, NPStringFog.decode("") + networkStr);
            Context context = AppContext.getContext((Context) null);
            if (context == null) {
                Logger2.debug(tag, NPStringFog.decode(""));
                return;
            }
            // The loss is reported without a transport check, so losing a network of any type
            // sends the false flag.
            Bundle bundle = new Bundle();
            bundle.putBoolean(NPStringFog.decode(""), false);
            JCoreManager.onEvent(context, "", 80, null, bundle);
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }
}
