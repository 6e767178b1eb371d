/*
 * Answers connectivity questions through ConnectivityManager: whether the active network is
 * mobile, Wi-Fi or any network, what its type name is, and whether it carries an IPv6 address.
 * Each query first checks the NetworkCapabilities of the active network and falls back to the
 * older NetworkInfo type checks when those capabilities are missing or do not show both internet
 * and validated. getConnectivityManager gates each public query: with no application context or
 * without the checked permission, the boolean queries give false and getNetworkType gives the
 * empty string.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.Inet6Address;

import cn.jiguang.log.ErrorLogger;

public final class NetworkUtils {

	/**
	 * Maps the active NetworkInfo type to a decoded name, and every mobile-family type defers to
	 * TelephonyInfo; a disconnected or failing lookup gives the empty string, and an unknown type
	 * gives a decoded fallback after a warning.
	 */
	private static String resolveNetworkType(ConnectivityManager cm) {
		String tag = NPStringFog.decode("");
		try {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				Logger2.warnMessage(tag, NPStringFog.decode(""));
				return "";
			}
			int type = networkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				return NPStringFog.decode("");
			} else if (isMobileType(type)) {
				return TelephonyInfo.getNetworkTypeName();
			} else if (type == ConnectivityManager.TYPE_BLUETOOTH) {
				return NPStringFog.decode("");
			} else if (type == ConnectivityManager.TYPE_ETHERNET) {
				return NPStringFog.decode("");
			} else if (type == ConnectivityManager.TYPE_VPN) {
				return NPStringFog.decode("");
			} else {
				Logger2.warnMessage(tag, NPStringFog.decode("") + type);
				return NPStringFog.decode("");
			}
		} catch (Throwable ex) {
			ErrorLogger.logError(ex, new StringBuilder(NPStringFog.decode("")), tag);
			return "";
		}
	}

	public static boolean isMobileConnected() {
		return hasActiveNetwork(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * TYPE_WIMAX is grouped with the mobile types, so the legacy checks count a WiMAX link as
	 * mobile.
	 */
	private static boolean isMobileType(int type) {
		return type == ConnectivityManager.TYPE_MOBILE ||
				type == ConnectivityManager.TYPE_MOBILE_DUN ||
				type == ConnectivityManager.TYPE_MOBILE_HIPRI ||
				type == ConnectivityManager.TYPE_MOBILE_MMS ||
				type == ConnectivityManager.TYPE_MOBILE_SUPL ||
				type == ConnectivityManager.TYPE_WIMAX;
	}

	public static boolean isWifiConnected() {
		return hasActiveNetwork(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * For mobile and Wi-Fi, a validated internet network passes with the matching transport or
	 * else through the legacy check; any other requested type, such as the 10000 wildcard, is true
	 * once the network is validated.
	 */
	private static boolean hasActiveNetwork(final int type) {
		ConnectivityManager cm = getConnectivityManager();
		if (cm == null) {
			return false;
		}
		
		// 适用API>=23
		Network network = cm.getActiveNetwork();
		// No active network, no capabilities, or a network that is not both internet-capable and
		// validated all defer to the legacy NetworkInfo check.
		if (network == null) {
			return checkLegacyNetwork(cm, type);
		}
		
		NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
		if (networkCapabilities == null) {
			return checkLegacyNetwork(cm, type);
		}
		boolean internet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		if (!(internet && validated)) {
			return checkLegacyNetwork(cm, type);
		}
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE :
			return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
					checkLegacyNetwork(cm, type);
		case ConnectivityManager.TYPE_WIFI :
			return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
					checkLegacyNetwork(cm, type);
		default :
			return true;
		}
	}

	/**
	 * The active NetworkInfo must be connected; after that the wildcard matches anything, a mobile
	 * request matches any mobile-family type, and other requests need an exact type match.
	 */
	private static boolean checkLegacyNetwork(ConnectivityManager cm, int type) {
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return false;
		}
		// 10000 表示任意网络类型
		if (10000 == type) {
			return true;
		}
		int networkType = networkInfo.getType();
		if (type == ConnectivityManager.TYPE_MOBILE) {
			return isMobileType(networkType);
		}
		if (networkType == type) {
			return true;
		}
		return false;
	}

	public static boolean isAnyNetworkConnected() {
		return hasActiveNetwork(10000);
	}

	/**
	 * 获取网络连接类型
	 */
	public static String getNetworkType() {
		String tag = NPStringFog.decode("");
		try {
			ConnectivityManager cm = getConnectivityManager();
			if (cm == null) {
				Logger2.warnMessage(tag, NPStringFog.decode(""));
				return "";
			}
			
			// 使用API>=23
			Network network = cm.getActiveNetwork();
			if (network == null) {
				Logger2.warnMessage(tag, NPStringFog.decode(""));
				return resolveNetworkType(cm);
			}
			NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
			if (networkCapabilities == null) {
				Logger2.warnMessage(tag, NPStringFog.decode(""));
				return resolveNetworkType(cm);
			}
			boolean internet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
			if (!(internet && validated)) {
				Logger2.warnMessage(tag, NPStringFog.decode(""));
				return resolveNetworkType(cm);
			}
			// Transports are tested in the order Wi-Fi, cellular, ethernet, VPN, Bluetooth, so a
			// network with several transports reports the first match.
			if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
				return NPStringFog.decode("");
			} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
				return TelephonyInfo.getNetworkTypeName();
			} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
				return NPStringFog.decode("");
			} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
				return NPStringFog.decode("");
			} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
				return NPStringFog.decode("");
			} else {
				Logger2.warnMessage(tag, NPStringFog.decode(""));
			}
			// A validated network with none of the listed transports is resolved again through the
			// legacy type mapping.
			return resolveNetworkType(cm);
		} catch (Throwable ex) {
			ErrorLogger.logError(ex, new StringBuilder(NPStringFog.decode("")), tag);
			return "";
		}
	}
	
	public static boolean hasIpv6Address() {
		try {
			ConnectivityManager cm = getConnectivityManager();
			if (cm == null) {
				return false;
			}
			// Only the active network's link addresses are checked, and any IPv6 address counts;
			// an exception gives false.
			LinkProperties linkProp = cm.getLinkProperties(cm.getActiveNetwork());
			if (linkProp != null) {
				for (LinkAddress linkAddress : linkProp.getLinkAddresses()) {
					if (linkAddress.getAddress() instanceof Inet6Address) {
						return true;
					}
				}
			}
		} catch (Throwable ex) {
		}
		return false;
	}

	/**
	 * Null when there is no application context or the decoded permission is not granted, and
	 * callers treat null as no connectivity.
	 */
	private static ConnectivityManager getConnectivityManager() {
		Context context = AppContext.get();
		if (context == null) {
			return null;
		}
		if (PermissionUtils.isPermissionGranted(NPStringFog.decode("")) == false) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(NPStringFog.decode(""));
		return cm;
	}
}
