/*
 * Answers network questions for the rest of the code: the current connection kind, an integer code
 * for a label read through CoreBridge, and whether a connection is usable. Access to the system
 * connectivity service goes through getConnectivityManager, which needs a stored application
 * context and a granted permission. The queries that use it give null or false when either is
 * missing. Connectivity checks first ask the capability API about the active network and fall back
 * to the older NetworkInfo API when that gives no answer or the network is not validated for
 * internet use.
 */
package cn.jiguang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.action3.CoreBridge;

public class NetworkUtils {
    
    /**
     * Only the first label is compared ignoring case, and the other four must match exactly;
     * anything else, including null or empty, gives 0.
     */
    private static int mapNetworkName(String networkName) {
        if (!TextUtils.isEmpty(networkName)) {
            if (NPStringFog.decode("").equalsIgnoreCase(networkName)) {
                return 1;
            }
            if (NPStringFog.decode("").equals(networkName)) {
                return 2;
            }
            if (NPStringFog.decode("").equals(networkName)) {
                return 3;
            }
            if (NPStringFog.decode("").equals(networkName)) {
                return 4;
            }
            if (NPStringFog.decode("").equals(networkName)) {
                return 5;
            }
        }
        return 0;
    }
    
    public static int getNetworkType(Context context) {
        // The label comes from CoreBridge, not from ConnectivityManager, so the code reflects
        // whatever that bridge reports for its key.
        return mapNetworkName(getNetworkInfoString(context));
    }
    
    public static String getActiveNetworkName() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return null;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return null;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return null;
        }
        // Transport ids are 3 for ethernet, 1 for Wi-Fi and 0 for cellular; when several apply,
        // ethernet wins over Wi-Fi and Wi-Fi over cellular, and a network with none of them gives
        // null.
        boolean isEthernet = networkCapabilities.hasTransport(3);
        boolean isWifi = networkCapabilities.hasTransport(1);
        boolean isCellular = networkCapabilities.hasTransport(0);
        if (isEthernet) {
            return NPStringFog.decode("");
        }
        if (isWifi) {
            return NPStringFog.decode("");
        }
        if (isCellular) {
            return NPStringFog.decode("");
        }
        return null;
    }
    
    public static String getNetworkInfoString(Context context) {
        return CoreBridge.getString(NPStringFog.decode(""));
    }
    
    public static ConnectivityManager getConnectivityManager() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        // Without this permission no manager is returned, so every connectivity check below
        // reports no network.
        if (!PermissionUtils.isPermissionGranted(context,NPStringFog.decode(""))) {
            return null;
        }
        return (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
    }
    
    public static String getNetworkExtraInfo(Context context) {
        return CoreBridge.getString(NPStringFog.decode(""));
    }
    
    public static boolean isNetworkAvailable() {
        return checkNetworkConnected(10000);
    }
    
    // 10000 accepts any connected network type
    private static boolean checkNetworkConnected(int networkType) {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        
        if (activeNetwork == null) {
            return checkActiveNetworkInfo(connectivityManager, networkType);
        }
        
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        
        if (networkCapabilities == null) {
            return checkActiveNetworkInfo(connectivityManager, networkType);
        }
        
        boolean hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean isValidated =networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        
        // A network lacking internet or validation is not accepted on capabilities alone, and the
        // older API decides instead, so a connected but unvalidated network can still pass.
        if (!hasInternet || !isValidated) {
            return checkActiveNetworkInfo(connectivityManager, networkType);
        }
        
        if (networkType == 10000) {
            return true;
        }
        
        // Codes 0 and 1 match ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; a transport mismatch
        // still gets a second chance through the older API.
        if (networkType == 0) {
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                   checkActiveNetworkInfo(connectivityManager, networkType);
        }
        
        if (networkType == 1){
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                   checkActiveNetworkInfo(connectivityManager, networkType);
        }
        
        // Any other code is accepted once the network has internet and is validated, without
        // checking the transport.
        return true;
    }
    
    private static boolean checkActiveNetworkInfo(ConnectivityManager connectivityManager, int networkType) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (10000 == networkType) {
                return true;
            }
            // Example: code 1 with a connected Wi-Fi NetworkInfo (type 1) gives true, while code 0
            // accepts any of the mobile-family types below.
            int type = networkInfo.getType();
            if (networkType == 0) {
                return isMobileNetworkType(type);
            }
            if (type == networkType) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isMobileNetworkType(int networkType) {
        // WiMAX is counted as mobile along with the cellular subtypes.
        return (networkType == ConnectivityManager.TYPE_MOBILE) || 
               (networkType == ConnectivityManager.TYPE_MOBILE_DUN) || 
               (networkType == ConnectivityManager.TYPE_MOBILE_HIPRI) || 
               (networkType == ConnectivityManager.TYPE_MOBILE_MMS) || 
               (networkType == ConnectivityManager.TYPE_WIMAX) || 
               (networkType == ConnectivityManager.TYPE_MOBILE_SUPL);
    }
}
