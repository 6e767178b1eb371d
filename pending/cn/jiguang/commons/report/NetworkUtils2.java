/*
 * Reads Wi-Fi and network-interface details: the current connection, SSID, BSSID, signal level,
 * network id, DHCP data, configured networks, nearby scan results, one interface's MAC address and
 * local IP addresses. Each Wi-Fi path goes through getWifiManager, which checks on every call that
 * a permission is declared and caches the system service in a static field. Several getters take
 * WifiInfo or DhcpInfo from ConfigStore by numeric id rather than from the manager. Errors are
 * logged and turned into null, -1, an empty list or an empty string instead of being thrown, and
 * some refusals are also sent to EventReporter with a numeric code.
 */
package cn.jiguang.commons.report;

import android.annotation.SuppressLint;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class NetworkUtils2 {
   /**
    * Filled lazily by getWifiManager with no locking, so concurrent first calls may each look up
    * the service.
    */
   private static WifiManager wifiManager;

   /**
    * Gives null unless a manager is available and NetworkUtils reports Wi-Fi as connected; the two
    * checks log at different levels.
    */
   public static WifiInfo getWifiInfo() {
      String tag = NPStringFog.decode("");
      if (getWifiManager() == null) {
         Logger2.warnMessage(tag, NPStringFog.decode(""));
         return null;
      } else if (!NetworkUtils.isWifiConnected()) {
         Logger2.debug(tag, NPStringFog.decode(""));
         return null;
      } else {
         try {
            // Uses the static field directly, which the getWifiManager call above has just filled.
            return wifiManager.getConnectionInfo();
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
         }
      }
   }

   // The address is stored with its lowest byte first
   public static String intToIp(int address) {
      String ip = (new StringBuilder(15)).append(address & 255).append('.').append(address >> 8 & 255).append('.').append(address >> 16 & 255).append('.').append(address >> 24 & 255).toString();
      // One fixed address string, compared with TextUtils.equals, is replaced by the empty string.
      return TextUtils.equals(ip, NPStringFog.decode("")) ? "" : ip;
   }

   public static WifiInfo getWifiInfoCompat() {
      try {
         // The WifiInfo is read from ConfigStore under id 1615 rather than from the manager, so it
         // need not match getWifiInfo at the same moment.
         return ConfigStore.getInstance().getTyped(WifiInfo.class, 1615, false);
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
         return null;
      }
   }

   public static String getSsid() {
      WifiInfo info = getWifiInfoCompat();
      if (info == null) {
         return null;
      } else {
         try {
            // The SSID is passed through DataUtil.stripIllegalChars before it is returned.
            return DataUtil.stripIllegalChars(info.getSSID());
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
         }
      }
   }

   public static String getBssid() {
      WifiInfo info = getWifiInfoCompat();
      if (info == null) {
         return null;
      } else {
         try {
            return info.getBSSID();
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
         }
      }
   }

   public static int getSignalLevel() {
      WifiInfo info = getWifiInfoCompat();
      if (info == null) {
         return -1;
      } else {
         try {
            // calculateSignalLevel buckets the RSSI into levels 0 to 4; -1 here means no info or
            // an error.
            return WifiManager.calculateSignalLevel(info.getRssi(), 5);
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return -1;
         }
      }
   }

   public static int getNetworkId() {
      WifiInfo info = getWifiInfoCompat();
      if (info == null) {
         return -1;
      } else {
         try {
            // WifiInfo itself reports -1 when it has no network, so that case and a missing
            // WifiInfo give the same result.
            return info.getNetworkId();
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return -1;
         }
      }
   }

   /**
    * Matches interfaces by a fixed name, ignoring case; only the first match is used, and a
    * missing hardware address gives null without looking further.
    */
   public static String getMacAddress() {
      try {
         List<NetworkInterface> interfaces = getNetworkInterfaceList();
         if (interfaces != null && !interfaces.isEmpty()) {
            Iterator<NetworkInterface> iterator = interfaces.iterator();

            while(iterator.hasNext()) {
               NetworkInterface networkInterface = iterator.next();
               if (networkInterface.getName().equalsIgnoreCase(NPStringFog.decode(""))) {
                  byte[] hardwareAddress = networkInterface.getHardwareAddress();
                  if (hardwareAddress == null) {
                     return null;
                  }

                  StringBuilder builder = new StringBuilder();
                  byte[] bytes = hardwareAddress;
                  int length = hardwareAddress.length;

                  for(int i = 0; i < length; ++i) {
                     byte value = bytes[i];
                     // Each byte is formatted with one pattern, and the last character of the
                     // whole string is then removed.
                     builder.append(String.format(NPStringFog.decode(""), value));
                  }

                  // drop the trailing separator
                  if (builder.length() > 0) {
                     builder.deleteCharAt(builder.length() - 1);
                  }

                  return builder.toString();
               }
            }

            // No interface with the wanted name was found.
            return null;
         } else {
            return null;
         }
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
         return null;
      }
   }

   public static DhcpInfo getDhcpInfo() {
      WifiManager manager = getWifiManager();
      if (manager == null) {
         return null;
      } else {
         try {
            return manager.getDhcpInfo();
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
         }
      }
   }

   /**
    * Checks that a manager can be had, but then reads the DhcpInfo from ConfigStore under id 1602
    * instead of asking the manager.
    */
   public static DhcpInfo getDhcpInfoCompat() {
      if (getWifiManager() == null) {
         return null;
      } else {
         try {
            return ConfigStore.getInstance().getTyped(DhcpInfo.class, 1602, false);
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
         }
      }
   }

   @SuppressLint({"MissingPermission"})
   public static List<WifiConfiguration> getConfiguredNetworks() {
      int sdkInt = Build.VERSION.SDK_INT;
      String tag = NPStringFog.decode("");
      // From API 29 an empty list is returned instead of null, so callers see empty on newer
      // systems and null when a permission is missing or the manager is unavailable.
      if (sdkInt >= 29) {
         Logger2.warnMessage(tag, NPStringFog.decode(""));
         return Collections.EMPTY_LIST;
      } else if (!PermissionUtils.isPermissionDeclared(NPStringFog.decode(""))) {
         Logger2.warnMessage(tag, NPStringFog.decode(""));
         return null;
      } else if (!PermissionUtils.isPermissionGranted(NPStringFog.decode(""))) {
         Logger2.warnMessage(tag, NPStringFog.decode(""));
         return null;
      } else {
         WifiManager manager = getWifiManager();
         if (manager == null) {
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            return null;
         } else {
            try {
               return manager.getConfiguredNetworks();
            } catch (Throwable e) {
               ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
               return null;
            }
         }
      }
   }

   /**
    * Each early exit logs a warning, and most also send a distinct code to EventReporter before
    * returning null.
    */
   public static List<ScanResult> getScanResults() {
      String tag = NPStringFog.decode("");

      try {
         WifiManager manager = getWifiManager();
         if (manager == null) {
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            EventReporter.getInstance().logInfo(Integer.valueOf(3022));
            return null;
         } else if (!isWifiEnabled()) {
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            EventReporter.getInstance().logInfo(Integer.valueOf(3023));
            return null;
         } else {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean firstGranted = PermissionUtils.isPermissionGranted(NPStringFog.decode(""));
            boolean secondGranted = PermissionUtils.isPermissionGranted(NPStringFog.decode(""));
            // Scanning goes on if either of the two permissions is granted; from API 30, lacking
            // only the first one draws a warning but does not stop it.
            if (!firstGranted && !secondGranted) {
               Logger2.warnMessage(tag, NPStringFog.decode(""));
               EventReporter.getInstance().logInfo(Integer.valueOf(3018));
               return null;
            } else {
               if (sdkInt >= 30 && !firstGranted) {
                  Logger2.warnMessage(tag, NPStringFog.decode(""));
               }

               // From API 29 location services must also be switched on, or no results are
               // returned.
               if (sdkInt >= 29 && !LocationHelper.getInstance().isLocationEnabled()) {
                  Logger2.warnMessage(tag, NPStringFog.decode(""));
                  EventReporter.getInstance().logInfo(Integer.valueOf(3024));
                  return null;
               } else {
                  List<ScanResult> results = manager.getScanResults();
                  if (results == null) {
                     Logger2.warnMessage(tag, NPStringFog.decode(""));
                     return null;
                  } else if (results.isEmpty()) {
                     Logger2.debug(tag, NPStringFog.decode(""));
                     // An empty list is returned as the manager gave it, without copying.
                     return results;
                  } else {
                     ArrayList<ScanResult> filtered = new ArrayList<>();
                     HashSet<String> seenBssids = new HashSet<>();

                     for (ScanResult result : results) {
                        // A result is kept only when it is non-null, has a non-empty SSID that
                        // differs from one fixed string, and has a non-empty BSSID.
                        if (result != null && result.SSID != null && !TextUtils.isEmpty(result.SSID) && !result.SSID.equals(NPStringFog.decode("")) && result.BSSID != null && !TextUtils.isEmpty(result.BSSID)) {
                           if (seenBssids.contains(result.BSSID)) {
                              // keep only the strongest result for a repeated BSSID
                              for (int index = 0; index < filtered.size(); ++index) {
                                 ScanResult existing = filtered.get(index);
                                 if (result.BSSID.equals(existing.BSSID)) {
                                    if (result.level > existing.level) {
                                       filtered.set(index, result);
                                    }
                                    break;
                                 }
                              }
                           } else if (result.level >= -100 && result.level <= 0) {
                              if (result.frequency > 0) {
                                 filtered.add(result);
                                 seenBssids.add(result.BSSID);
                              } else {
                                 Logger2.debug(tag, NPStringFog.decode(""));
                              }
                           } else {
                              Logger2.debug(tag, NPStringFog.decode(""));
                           }
                        }
                     }

                     if (!filtered.isEmpty()) {
                        try {
                           // The list is sorted with ScanResultComparator3; if sorting throws, the
                           // warning is logged and the unsorted list is still returned.
                           Collections.sort(filtered, new ScanResultComparator3());
                        } catch (Throwable e) {
                           Logger2.warnMessage(tag, NPStringFog.decode("") + e.getMessage());
                        }
                     }

                     return filtered;
                  }
               }
            }
         }
      } catch (Throwable e) {
         Logger2.warnMessage(tag, NPStringFog.decode("") + e.getMessage());
         // Any throwable in the whole scan path is reported with code 3002 and gives null.
         EventReporter.getInstance().logInfo(Integer.valueOf(3002));
         return null;
      }
   }

   /**
    * Collects non-loopback IPv6 addresses from interfaces whose names match the mobile or Wi-Fi
    * patterns, and returns them joined with a separator, or null if nothing is connected or found.
    */
   public static String getLocalIpAddresses() {
      try {
         boolean mobileConnected = NetworkUtils.isMobileConnected();
         boolean wifiConnected = NetworkUtils.isWifiConnected();
         if (!mobileConnected && !wifiConnected) {
            return null;
         } else {
            ArrayList<String> mobileAddresses = new ArrayList<>();
            ArrayList<String> wifiAddresses = new ArrayList<>();
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface : interfaces) {
               String name = networkInterface.getName().toLowerCase();
               // The mobile test is used only when mobile is connected, and the Wi-Fi test only
               // when Wi-Fi is connected.
               if (mobileConnected && (name.contains(NPStringFog.decode("")) || name.contains(NPStringFog.decode("")))
                       || wifiConnected && name.contains(NPStringFog.decode(""))) {
                  List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                  ArrayList<String> ipv6Addresses = new ArrayList<>();
                  boolean hasIpv4 = false;

                  for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                     InetAddress address = interfaceAddress.getAddress();
                     if (!address.isLoopbackAddress()) {
                        if (address instanceof Inet6Address) {
                           ipv6Addresses.add(address.getHostAddress());
                        } else if (address instanceof Inet4Address) {
                           hasIpv4 = true;
                        }
                     }
                  }

                  // IPv6 addresses count only for interfaces that also carry an IPv4 address
                  if (hasIpv4) {
                     // The addresses go into every list whose network is connected, whichever name
                     // test matched, so with both connected the two lists hold the same addresses.
                     if (mobileConnected) {
                        mobileAddresses.addAll(ipv6Addresses);
                     }

                     if (wifiConnected) {
                        wifiAddresses.addAll(ipv6Addresses);
                     }
                  }
               }
            }

            String separator = NPStringFog.decode("");
            // Mobile addresses take precedence; Wi-Fi addresses are returned only when the mobile
            // list is empty or mobile is not connected.
            if (mobileConnected && !mobileAddresses.isEmpty()) {
               return TextUtils.join(separator, mobileAddresses);
            }

            return wifiConnected && !wifiAddresses.isEmpty() ? TextUtils.join(separator, wifiAddresses) : null;
         }
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
         return null;
      }
   }

   /**
    * Returns the first non-loopback IPv4 address in enumeration order across all interfaces,
    * regardless of connection state, or "" when none is found or an error is caught.
    */
   public static String getIpv4Address() {
      try {
         Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

         while (interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();

            while(addresses.hasMoreElements()) {
               InetAddress address = addresses.nextElement();
               if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                  return address.getHostAddress();
               }
            }
         }
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
      }

      return "";
   }

   /**
    * The declared-permission check runs on every call, even once the manager is cached, so a
    * missing declaration always gives null and code 3017.
    */
   private static WifiManager getWifiManager() {
      String tag = NPStringFog.decode("");

      try {
         if (!PermissionUtils.isPermissionDeclared(NPStringFog.decode(""))) {
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            EventReporter.getInstance().logInfo(Integer.valueOf(3017));
            return null;
         } else {
            if (wifiManager == null) {
               // The service is taken from the application context, not from whatever context
               // AppContext holds.
               wifiManager = (WifiManager)AppContext.getContext().getApplicationContext().getSystemService(NPStringFog.decode(""));
            }

            return wifiManager;
         }
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
         return null;
      }
   }

   private static boolean isWifiEnabled() {
      WifiManager manager = getWifiManager();
      String tag = NPStringFog.decode("");
      if (manager == null) {
         Logger2.warnMessage(tag, NPStringFog.decode(""));
         return false;
      } else {
         try {
            // Any failure, including a missing manager, counts as Wi-Fi disabled.
            return manager.isWifiEnabled();
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return false;
         }
      }
   }

   private static List<NetworkInterface> getNetworkInterfaceList() {
      try {
         // If getNetworkInterfaces returns null, Collections.list throws, and the catch turns that
         // into an empty list.
         return Collections.list(NetworkInterface.getNetworkInterfaces());
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
         return Collections.EMPTY_LIST;
      }
   }
}
