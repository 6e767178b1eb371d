/*
 * Gathers telephony, network, package and resource facts and sets up WebView settings, all as
 * static helpers that hold no per-call state. Most methods wrap platform calls, some of them
 * reached by reflection, in catch-all handlers that log and return a neutral value such as 0, -1,
 * false, an empty string or null. getMobileNetworkType works out the mobile generation in stages:
 * a slot from getSubscriptionSlot, a subscription id from getSubscriptionIdBySlot, a raw radio
 * type classified by classifyNetworkType, then per-slot carrier text, then a last fallback. The
 * only mutable shared state is two static flags, set by the callback that registerNetworkCallback
 * installs and read-and-cleared by consumeNetworkChangeFlag.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.SdkType;
import cn.jiguang.internal.JConstants;
import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemInfoUtils {
   private static final byte[] encodedClassName = {};
   private static final byte[] encodedMethodName = {};

   /**
    * 网络变化标记：registerNetworkCallback 注册的回调触发时置为 true，
    * 由 consumeNetworkChangeFlag 读取并清除。
    */
   static boolean networkChanged;

   /**
    * 与 networkChanged 一同在网络回调中置为 true。
    */
   static boolean networkAvailable;


   /**
    * Maps a TelephonyManager network-type code to a generation number: 2, 3, 4 or 5, or 0 for
    * anything unlisted. For example 15 gives 3, 20 gives 5, and both 0 and -1 give 0, which
    * callers treat as "not identified".
    */
   private static int classifyNetworkType(int radioTechnology) {
      String tag = NPStringFog.decode("");
      String message = new StringBuilder(NPStringFog.decode("")).append(radioTechnology).toString();
      VerifyLog.verbose(tag, message);

      // The 4G and 5G codes are tested first. The two switches cover disjoint codes, so their
      // order does not change the result.
      switch (radioTechnology) {
         case 13: // LTE
         case 18: // IWLAN
         case 19: // LTE_CA -> 定义为4G
            return 4;
         case 20: // NR -> 定义为5G
            return 5;
      }

      switch (radioTechnology) {
         case 1: // GPRS
         case 2: // EDGE
         case 4: // CDMA
         case 7: // 1xRTT
         case 11: // IDEN
         case 16: // GSM
            return 2; // 2G
         case 3: // UMTS
         case 5: // EVDO_0
         case 6: // EVDO_A
         case 8: // HSDPA
         case 9: // HSUPA
         case 10: // HSPA
         case 12: // EVDO_B
         case 14: // EHRPD
         case 15: // HSPAP
         case 17: // TD_SCDMA
            return 3; // 3G
      }

      // 未知或不可用
      return 0;
   }

   /**
    * Gives -1 when subId is -1 or the read throws, and otherwise the raw type from the context's
    * TelephonyManager. subId only decides whether the read happens; the manager used here is not
    * bound to that subscription.
    */
   private static int getNetworkTypeSafely(Context context, int subId) {
      int result = -1;
      String TAG = NPStringFog.decode("");
      if (subId != -1) {
         try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(NPStringFog.decode(""));
            result = tm.getNetworkType();
         } catch (Throwable ignore) {
            ErrorLogger.report(TAG, NPStringFog.decode(""), ignore);
         }
      }
      return result;
   }

   /**
    * Calls a hidden TelephonyManager method that takes a slot index and returns an int. The result
    * defaults to 1 whenever reflection fails, and hasSimCard relies on that default.
    */
   private static int invokeTelephonyMethodForSlot(Context context, int index) {
      String TAG = NPStringFog.decode("");
      int result = 1;
      try {
         TelephonyManager tm = (TelephonyManager) context.getSystemService(NPStringFog.decode(""));
         Method method = TelephonyManager.class.getDeclaredMethod(NPStringFog.decode(""), int.class);
         method.setAccessible(true);
         // The boxed Integer is unboxed on return. A null result would throw inside the try and
         // fall through to the default of 1.
         return (Integer) method.invoke(tm, index);
      } catch (Throwable ignore) {
         String msg = ignore.getMessage();
         VerifyLog.notice(TAG, msg);
      }
      return result;
   }

   /**
    * A negative index skips the reflective lookup. A failed lookup or an empty id array also
    * leaves -1, and every -1 falls back to getDefaultSubscriptionId, so the result is only -1 when
    * that fallback fails as well.
    */
   public static int getSubscriptionIdBySlot(Context context, int index) {
      int result = -1;
      String TAG = NPStringFog.decode("");
      if (index >= 0){
         try {
            Class<?> clazz = Class.forName(NPStringFog.decode(""));
            Method method = clazz.getDeclaredMethod(NPStringFog.decode(""), int.class);
            method.setAccessible(true);
            int[] ints = (int[]) method.invoke(null, index);
            VerifyLog.verbose(TAG,  NPStringFog.decode("") + Arrays.toString(ints));
            // Only the first subscription id for the slot is used. For example, an array {3, 7}
            // yields 3.
            result = ints.length > 0 ? ints[0] : -1;
            VerifyLog.verbose(TAG, NPStringFog.decode("") + result);
         } catch (Throwable ignore) {
            VerifyLog.notice(TAG, NPStringFog.decode("") + ignore);
         }

      }
      if (result == -1){
         result = getDefaultSubscriptionId(context);
      }
      return result;
   }

   /**
    * Each stage runs only while the result is still 0. Any throwable in any stage makes the whole
    * call return 0 rather than a partial result.
    */
   public static int getMobileNetworkType(Context context) {
      String TAG = NPStringFog.decode("");
      int result = 0;
      int type = -1;
      try {
         // 权限检查
         String permission = Build.VERSION.SDK_INT >= 30 ? NPStringFog.decode("") : NPStringFog.decode("");
         boolean hasPermission = hasPermission(context, permission);

         // 获取订阅卡槽
         int subscriptionSlot = getSubscriptionSlot(context, hasPermission);

         // 方法1：读取网络制式
         if (hasPermission) {
            int defaultSubscriptionId = getSubscriptionIdBySlot(context, subscriptionSlot);
            type = getNetworkTypeSafely(context, defaultSubscriptionId);
            result = classifyNetworkType(type);
            VerifyLog.debug(TAG, NPStringFog.decode("") + type + NPStringFog.decode("") + result + NPStringFog.decode("") + subscriptionSlot);
         }

         // 方法2：读取运营商代码
         if (result == 0 && subscriptionSlot >= 0){
            result = getOperatorCodeForSlot(context, subscriptionSlot);
            VerifyLog.debug(TAG, NPStringFog.decode("") + type + NPStringFog.decode("") + result);
         }

         // 方法3：获取为数据网制式
         if (result == 0) {
            type = getDataNetworkTypeFallback(context);
            result = classifyNetworkType(type);
            VerifyLog.debug(TAG, NPStringFog.decode("") + type + NPStringFog.decode("") + result);
         }
      } catch (Throwable e) {
         String msg = new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString();
         VerifyLog.errorWithThrowable(TAG, msg, e);
         return 0;
      }
      return result;
   }

   /**
    * Fetches the TelephonyManager first. If that fetch throws, the method returns -1 at once
    * before any permission check.
    */
   private static int getDataNetworkTypeFallback(Context context) {
      String TAG = NPStringFog.decode("");
      int type = -1;

      TelephonyManager tm;
      try {
         tm = (TelephonyManager) context.getSystemService(NPStringFog.decode(""));
      } catch (Throwable ignore) {
         String msg = NPStringFog.decode("");
         ErrorLogger.report(msg, TAG, ignore);
         return type;
      }

      String permission = NPStringFog.decode("");
      try {
         PackageManager pm = context.getPackageManager();
         boolean granted = pm.checkPermission(permission, context.getPackageName())
                 == PackageManager.PERMISSION_GRANTED;
         // The early return happens when the permission check reports the permission as granted.
         if (granted) {
            return type;
         }
         type = tm.getNetworkType();
         VerifyLog.debug(TAG, NPStringFog.decode("") + type);
         // A type of 0 from getNetworkType triggers a second read through getDataNetworkType.
         if (type == 0){
            type = tm.getDataNetworkType();
         }
         VerifyLog.debug(TAG, NPStringFog.decode("") + type);
      } catch (Throwable ignore) {
         String msg = NPStringFog.decode("");
         ErrorLogger.report(msg, TAG, ignore);
         return -1;
      }
      // 读到的制式只写入日志，这里始终返回 -1
      return -1;
   }

   /**
    * Chooses a downsampling factor so the longer edge lands near 960 (landscape) or 1280
    * (portrait). For example, 4000x3000 gives 4000/960 = 4, 1080x2400 gives 2400/1280 = 1, and
    * square or small images give 1. BitmapFactory rounds the factor down to a power of two when
    * decoding.
    */
   private static int computeSampleSize(int width, int height) {
      if (width > height && width > 960) {
         return width / 960;
      }
      return width < height && height > 1280 ? height / 1280 : 1;
   }

   /**
    * Hashes the first signing signature of this app's own package, turns the digest into hex,
    * strips the decoded separator text and lowercases it. A null PackageInfo or an empty
    * signatures array throws inside the try, so the result is then "".
    */
   public static String getAppSignatureHash(Context context) {
      try {
         Signature signature = getPackageInfoSafely(context, context.getPackageName(), PackageManager.GET_SIGNATURES)
                 .signatures[0];

         MessageDigest md = MessageDigest.getInstance(NPStringFog.decode(""));
         byte[] digest = md.digest(signature.toByteArray());
         return bytesToHex(digest).replace(NPStringFog.decode(""), "").toLowerCase();
      } catch (Throwable e) {
         ErrorLogger.report(NPStringFog.decode(""), NPStringFog.decode(""), e);
         return "";
      }
   }

   /**
    * Formats each byte as two uppercase hex digits, with ':' between bytes and none after the
    * last. For example, {10, -85} gives the padded form of "A" followed by ":AB".
    */
   private static String bytesToHex(byte[] bytes) {
      StringBuilder sb = new StringBuilder(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++) {
         // A negative byte is sign-extended by toHexString. For example, -85 gives "ffffffab",
         // which the length>2 branch trims to "ab".
         String hex = Integer.toHexString(bytes[i]);
         int length = hex.length();
         // Both branches test the length from before any padding. So a padded single digit is
         // never trimmed, and only the sign-extended forms are cut to their last two characters.
         if (length == 1) {
            hex = NPStringFog.decode("") + hex;
         }
         if (length > 2) {
            hex = hex.substring(length - 2, length);
         }
         sb.append(hex.toUpperCase());
         if (i < bytes.length - 1) {
            sb.append(':');
         }
      }
      return sb.toString();
   }

   /**
    * Treats the SIM as valid unless it is in the ready state (5, TelephonyManager.SIM_STATE_READY)
    * and a global setting does not equal 1. A missing setting reads as 0, which also makes the SIM
    * invalid.
    */
   private static boolean isSimStateValid(Context context, boolean hasReadPhoneState) {
      boolean result = true;
      String TAG = NPStringFog.decode("");
      try {
         TelephonyManager tm = (TelephonyManager) context.getSystemService(NPStringFog.decode(""));
         if (tm != null){
            int simState = tm.getSimState();
            if (simState == 5){
               int settingValue = Settings.Global.getInt(context.getContentResolver(), NPStringFog.decode(""), 0);
               if (settingValue != 1){
                  result = false;
               }
            }
         }
      } catch (Throwable ignore) {
         VerifyLog.errorWithThrowable(TAG, NPStringFog.decode("") + ignore, ignore);
         // On failure the answer depends on the caller's permission flag: true when the caller has
         // no phone-state permission, false when it has one.
         return !hasReadPhoneState;
      }
      VerifyLog.info(TAG, NPStringFog.decode("") + result);
      return result;
   }

   public static int pxToDp(Context context, float pxValue) {
      float scale = context.getResources().getDisplayMetrics().density;
      // Adding 0.5 before the int cast rounds to the nearest dp. For example, 31px at density 2.0
      // gives 15.5 + 0.5, which truncates to 16, while 30px gives 15.5, which truncates to 15.
      return (int) (pxValue / scale + 0.5f);
   }

   /**
    * Looks up a dimension resource by name, type and package given as decoded strings, and
    * converts its pixel size to dp.
    */
   public static int getDimensionDp(Context context) {
      int result = 0;
      int resourceId = context.getResources().getIdentifier(NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""));
      if (resourceId > 0) {
         result = context.getResources().getDimensionPixelSize(resourceId);
         result = pxToDp(context, result);
      }else{
         // A getIdentifier result of 0 means the resource was not found, so a fixed 20 dp is used
         // instead.
         result = 20;
      }
      return result;
   }

   /**
    * Returns true as soon as any entry in the combined property value differs from both marker
    * values. Otherwise the two per-slot reflective reads decide, with a getSimState check as the
    * last step. Any throwable gives false.
    */
   public static boolean hasSimCard(Context context) {
      try {
         String propertyValue = invokeStaticStringMethod(context, NPStringFog.decode(""));
         String extraPropertyValue = invokeStaticStringMethod(context, NPStringFog.decode(""));
         // The second property is appended with a decoded separator only when it is non-empty.
         // This keeps the later split from producing an empty trailing entry from a blank second
         // value.
         if (!TextUtils.isEmpty(extraPropertyValue)) {
            propertyValue += NPStringFog.decode("") + extraPropertyValue;
         }
         VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + propertyValue);
         String[] vals;
         if (TextUtils.isEmpty(propertyValue)) {
            vals = null;
         } else {
            vals = propertyValue.split(NPStringFog.decode(""));
         }
         if (vals != null) {
            for (String val : vals) {
               // An entry counts as a SIM only when it matches neither marker, ignoring case. If
               // every entry matches a marker, the code falls through to the per-slot check.
               if (!NPStringFog.decode("").equalsIgnoreCase(val) &&
                       !NPStringFog.decode("").equalsIgnoreCase(val)) {
                  return true;
               }
            }
         }
         int firstSlotResult = invokeTelephonyMethodForSlot(context, 0);
         int secondSlotResult = invokeTelephonyMethodForSlot(context, 1);
         // Both slots report 1 both when the hidden call returns 1 and when reflection fails. Only
         // then is the overall SIM state consulted.
         if (firstSlotResult == 1 && secondSlotResult == 1) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(NPStringFog.decode(""));
            int simState = tm.getSimState();
            VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + simState);
            // State 1 is TelephonyManager.SIM_STATE_ABSENT. Every other state, and every other
            // pair of slot results, counts as having a SIM.
            if (simState == 1) {
               return false;
            }
         }
         return true;
      } catch (Throwable ignore) {
         VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + ignore.getMessage());
         return false;
      }
   }

   /**
    * Reads an integer from Settings.System, with 0 as the default. Only an exact 1 counts as on,
    * and any failure counts as off.
    */
   public static boolean isSystemSettingOn(Context context) {
      try {
         return Settings.System.getInt(context.getContentResolver(), NPStringFog.decode(""), 0) == 1;
      } catch (Throwable e) {
         String msg = new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString();
         VerifyLog.debug(NPStringFog.decode(""), msg);
         return false;
      }
   }

   /**
    * A missing permission is only logged here; the checks still run. The result is true if either
    * the legacy NetworkInfo reports connected or the active network has the internet capability.
    */
   public static boolean isNetworkConnected(Context context) {
      boolean result;
      try {
         ConnectivityManager cm = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
         if (!hasPermission(
                 context,
                 NPStringFog.decode(""))){
            VerifyLog.trace(NPStringFog.decode(""), NPStringFog.decode(""));
         }
         NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
         boolean networkInfoConnected = activeNetwork != null && activeNetwork.isConnected();
         boolean internetCapability = hasInternetCapability(context);
         // Both sources are read before they are combined, so hasInternetCapability runs even when
         // NetworkInfo already says connected.
         result = networkInfoConnected || internetCapability;
      } catch (Throwable ignore) {
         return false;
      }
      return result;
   }

   /**
    * Checks only that the active network declares NET_CAPABILITY_INTERNET, not that traffic
    * actually gets through. A missing network, missing capabilities or any throwable gives false.
    */
   public static boolean hasInternetCapability(Context context) {
      try {
         ConnectivityManager cm = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
         Network activeNetwork = null;
         activeNetwork = cm.getActiveNetwork();
         if (activeNetwork == null) {
            return false;
         }
         NetworkCapabilities caps = null;
         caps = cm.getNetworkCapabilities(activeNetwork);
         if (caps == null) {
            return false;
         }
         return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
      } catch (Throwable ignore) {
         return false;
      }

   }

   /**
    * Looks only at the type of the active network. For example, a device on Wi-Fi with mobile data
    * also up returns false here.
    */
   public static boolean isMobileConnected(Context context) {
      try {
         ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
         NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
         if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
         }
      } catch (Throwable ex) {
         ErrorLogger.report(NPStringFog.decode(""), NPStringFog.decode(""), ex);
      }
      return false;
   }

   /**
    * Counterpart of isMobileConnected for TYPE_WIFI. A missing active network or a thrown error
    * gives false.
    */
   public static boolean isWifiConnected(Context context) {
      try {
         ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
         NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
         if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
         }
      } catch (Throwable ex) {
         ErrorLogger.report(NPStringFog.decode(""), NPStringFog.decode(""), ex);
      }
      return false;
   }

   public static boolean isFeatureDisabled(Context context) {
      return false;
   }

   /**
    * Hands the callback to CellularNetworkHelper.connect with a null second argument. The callback
    * only raises the static flags, and errors reported through onError are dropped.
    */
   public static void registerNetworkCallback(Context context) {
      String logTag = NPStringFog.decode("");
      try {
         VerifyLog.debug(logTag, NPStringFog.decode(""));
         CellularNetworkHelper.connect(context, null, new CellularCallback() {
            @Override
            public void onError(int code, String msg, ConnectivityManager.NetworkCallback callback) {}

            @Override
            public void onAvailable(Network network) {
               String message = new StringBuilder(NPStringFog.decode("")).append(network).toString();
               VerifyLog.debug(NPStringFog.decode(""), message);
               // Both availability and loss set the same two flags, so a consumer learns that a
               // change happened but not which kind.
               networkChanged = true;
               networkAvailable = true;
            }

            @Override
            public void onLost(Network network, String msg, ConnectivityManager.NetworkCallback callback) {
               VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode(""));
               networkChanged = true;
               networkAvailable = true;
            }
         });
      } catch (Throwable ex) {
         ErrorLogger.report(NPStringFog.decode(""), logTag, ex);
      }
   }

   /**
    * Read-and-clear: the first call after a callback returns true, and later calls return false
    * until the callback fires again.
    */
   public static boolean consumeNetworkChangeFlag() {
      boolean prev = networkChanged;
      networkChanged = false;
      return prev;
   }

   /**
    * Combines a reflectively invoked ConnectivityManager flag with isMobileDataEnabled, so either
    * one being true counts as available.
    */
   public static boolean isNetworkAvailable(Context context, boolean hasReadPhoneState) {
      String logTag = NPStringFog.decode("");
      // hasReadPhoneState 为 true 时还要求 SIM 状态校验通过；出现异常时返回 !hasReadPhoneState
      boolean result = false;
      try {
         ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(NPStringFog.decode(""));

         // The hidden no-argument method is looked up by a decoded name and must return a boolean.
         // If it is absent, the catch below applies the permission-based default.
         Method method = ConnectivityManager.class.getDeclaredMethod(NPStringFog.decode(""));
         method.setAccessible(true);
         boolean reflectedDataEnabled = (boolean) method.invoke(cm);
         boolean mobileDataEnabled = isMobileDataEnabled(cm, context, hasReadPhoneState);
         // This local variable hides the static field of the same name. The static flag is not
         // touched by this method.
         boolean networkAvailable = reflectedDataEnabled || mobileDataEnabled;
         VerifyLog.fatal(logTag, NPStringFog.decode("") + reflectedDataEnabled + NPStringFog.decode("") + mobileDataEnabled);

         if (hasReadPhoneState) {
            boolean simStateValid = isSimStateValid(context, hasReadPhoneState);
            result = networkAvailable && simStateValid;
            return result;
         }
         result = networkAvailable;
         return result;
      } catch (Throwable ignore) {
         String msg = new StringBuilder(NPStringFog.decode("")).append(ignore.getMessage()).toString();
         VerifyLog.errorWithThrowable(logTag, msg, ignore);
         // Same fallback rule as isSimStateValid: true without the phone-state permission and
         // false with it.
         return !hasReadPhoneState;
      }
   }

   /**
    * The return value comes only from the reflected ConnectivityManager method. The
    * per-subscription isDataEnabled result is computed just for logging.
    */
   private static boolean isMobileDataEnabled(ConnectivityManager cm, Context context, boolean hasReadPhoneState) {
      final String TAG = NPStringFog.decode("");
      try {
         boolean systemReady = false;
         Method method;
         method = ConnectivityManager.class.getDeclaredMethod(NPStringFog.decode(""));
         method.setAccessible(true);
         systemReady = (boolean) method.invoke(cm);
         VerifyLog.fatal(TAG, NPStringFog.decode("") + systemReady);
         TelephonyManager mgr = (TelephonyManager) context.getSystemService(NPStringFog.decode(""));
         if (mgr != null){
            // createForSubscriptionId needs API 24 and isDataEnabled needs API 26. On older
            // devices these calls throw and end up in the catch below.
            int subscriptionId = SubscriptionManager.getDefaultSubscriptionId();
            TelephonyManager subMgr = mgr.createForSubscriptionId(subscriptionId);
            String val = subMgr.isDataEnabled() ? NPStringFog.decode("") : NPStringFog.decode("");
            VerifyLog.fatal(TAG,  val);
         }
         return systemReady;
      } catch (Exception e) {
         VerifyLog.error(TAG, NPStringFog.decode(""));
         // Only Exception is caught here, so an Error raised in this method propagates to the
         // catch in isNetworkAvailable.
         return !hasReadPhoneState;
      }
   }

   /**
    * Tries two sources in turn: a static reflective method, then a method on SubscriptionManager.
    * The second source is used only if the first leaves -1, and it stays -1 if both fail.
    */
   private static int getDefaultSubscriptionId(Context context){
      final String TAG = NPStringFog.decode("");
      int result = -1;
      try {
         Class<?> clazz = Class.forName(NPStringFog.decode(""));
         Method declaredMethod = clazz.getDeclaredMethod(NPStringFog.decode(""));
         declaredMethod.setAccessible(true);
         result = (Integer) declaredMethod.invoke(null);
         VerifyLog.verbose(TAG, NPStringFog.decode("") + result);
      }  catch (Throwable ignore) {
         VerifyLog.notice(TAG, NPStringFog.decode("") +  ignore);
      }
      try {
         SubscriptionManager subscriptionMgr = SubscriptionManager.from(context.getApplicationContext());
         Method method = subscriptionMgr.getClass().getMethod(NPStringFog.decode(""));
         // The second method is invoked once just for this log line, even when the first source
         // already succeeded. Because of this, a failure here is logged even when result is
         // already set.
         VerifyLog.verbose(TAG, NPStringFog.decode("") + method.invoke(subscriptionMgr));
         if (result == -1) {
            result = (Integer) method.invoke(subscriptionMgr);
         }
      } catch (Throwable ignore) {
         VerifyLog.notice(TAG, NPStringFog.decode("") + ignore);
      }
      return result;
   }

   /**
    * With the permission, the slot comes from a SubscriptionInfo's getSimSlotIndex. Without it, or
    * while that step still leaves a negative value, a second reflective method supplies the slot.
    * The value is -1 if everything fails.
    */
   public static Integer getSubscriptionSlot(Context context, boolean hasReadPhoneState) {
      final String TAG = NPStringFog.decode("");
      int subscriptionSlot = -1;
      try {
         SubscriptionManager subscriptionMgr = SubscriptionManager.from(context.getApplicationContext());
         if (hasReadPhoneState) {
            try {
               Method infoMethod = subscriptionMgr.getClass().getMethod(NPStringFog.decode(""));
               SubscriptionInfo subInfo = (SubscriptionInfo) infoMethod.invoke(subscriptionMgr);
               if (subInfo != null) {
                  // A null SubscriptionInfo, for example when there is no default subscription,
                  // leaves the slot at -1 so the second source is tried.
                  subscriptionSlot = subInfo.getSimSlotIndex();
               }
               VerifyLog.debug(TAG, NPStringFog.decode("") + subscriptionSlot);
            } catch (Throwable ignore) {
               VerifyLog.notice(TAG, NPStringFog.decode("") + ignore);
            }
         }
         if (subscriptionSlot < 0) {
            Method indexMethod = subscriptionMgr.getClass().getMethod(NPStringFog.decode(""));
            if (indexMethod != null) {
               subscriptionSlot = (Integer) indexMethod.invoke(subscriptionMgr);
               VerifyLog.debug(TAG, NPStringFog.decode("") + subscriptionSlot + "");
            }
         }
      } catch (Throwable ignore) {
         VerifyLog.notice(TAG, NPStringFog.decode("") + ignore);
      }
      VerifyLog.verbose(TAG, NPStringFog.decode("") + subscriptionSlot);
      return subscriptionSlot;
   }

   /**
    * Compares Build.BRAND against one decoded name, ignoring case.
    */
   public static boolean isSpecificBrand() {
      String currentBrand = android.os.Build.BRAND;
      return (NPStringFog.decode("")).equalsIgnoreCase(currentBrand);
   }

   /**
    * applySecuritySettings runs first. None of the later calls turns file access back on, so its
    * restriction stays in place.
    */
   public static void configureWebSettings(WebSettings webSettings) {
      applySecuritySettings(webSettings);
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setJavaScriptEnabled(true);
      webSettings.setDefaultTextEncodingName(NPStringFog.decode(""));
      webSettings.setSupportZoom(true);
      webSettings.setBuiltInZoomControls(true);
      webSettings.setDisplayZoomControls(false);
      // LOAD_NO_CACHE makes every page load come from the network. Turning off saving of form data
      // and passwords keeps entered values out of the WebView's own storage.
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      webSettings.setSaveFormData(false);
      webSettings.setSavePassword(false);
   }

   /**
    * The path must be non-empty and contain a file separator. Otherwise null is returned without
    * touching the file system.
    */
   public static Drawable loadDrawableFromFile(String path) {
      Drawable drawable = null;
      Bitmap bitmap = null;
      if (!TextUtils.isEmpty(path) && path.contains(File.separator)) {
         BitmapFactory.Options options = new BitmapFactory.Options();
         // The first decode reads only the image dimensions. This lets computeSampleSize pick a
         // factor before any pixels are loaded.
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(path, options);
         int w = options.outWidth;
         int h = options.outHeight;
         options.inSampleSize = computeSampleSize(w, h);
         options.inJustDecodeBounds = false;
         bitmap = BitmapFactory.decodeFile(path, options);
         // The drawable is created whenever the path check passes, even if decodeFile returned
         // null for a missing or unreadable file.
         drawable = new BitmapDrawable(null, bitmap);
      }

      return drawable;
   }

   /**
    * Returns null for a null context, an empty package name, negative flags, or any failure. The
    * core library version decides between a direct PackageManager query and a request routed
    * through JCoreManager.onEvent with event code 99.
    */
   public static PackageInfo getPackageInfoSafely(Context context, String packageName, int flags) {
      PackageInfo result = null;
      final String TAG = NPStringFog.decode("");
      try {
         if (context == null || TextUtils.isEmpty(packageName) || flags < 0) {
            VerifyLog.verbose(TAG, NPStringFog.decode(""));
            return null;
         }
         if (JConstants.SDK_VERSION_INT < 332) {
            result = context.getPackageManager().getPackageInfo(packageName, flags);
         } else {
            Object object = JCoreManager.onEvent(context, SdkType.JVERIFICATION.name(), 99, null, null, packageName, flags);
            // Any result from the core event that is not a PackageInfo, including null, leaves the
            // result null.
            if (object instanceof PackageInfo) {
               result = (PackageInfo) object;
            }
         }
      } catch (Throwable ex) {
         VerifyLog.trace(TAG, NPStringFog.decode("") + ex.getMessage());
      }
      return result;
   }

   /**
    * Loads a class by decoded name through the context's class loader and calls its public method
    * that takes one String, passing propertyName. The result is "" on failure, but a method that
    * itself returns null passes that null through.
    */
   public static String invokeStaticStringMethod(Context context, String propertyName) {
      String result = "";

      try {
         ClassLoader cl = context.getClassLoader();
         Class<?> loadedClass = cl.loadClass(NPStringFog.decode(""));
         Class<?>[] paramTypes = new Class[]{String.class};
         Method method = loadedClass.getMethod(NPStringFog.decode(""), paramTypes);
         Object[] params = new Object[]{new String(propertyName)};
         // The class object is passed as the receiver; the reflection call ignores the receiver
         // when the method is static.
         result = (String) method.invoke(loadedClass, params);
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Prefers a per-slot name from a hidden TelephonyManager method. If that gives nothing, it
    * falls back to getNetworkOperator, and an empty result from both returns defaultName.
    */
   public static String getOperatorName(Context context, String defaultName) {
      String result = null;
      final String TAG = NPStringFog.decode("");
      try {
         TelephonyManager tmMgr = (TelephonyManager) context.getSystemService(NPStringFog.decode(""));
         // Passing false means only the permission-free slot source is used.
         Integer slot = SystemInfoUtils.getSubscriptionSlot(context, false);
         // The boxed slot is unboxed for this comparison. A slot of -1 skips the reflective read.
         if (tmMgr != null && slot != -1){
            Class<?> clazz = Class.forName(NPStringFog.decode(""));
            Method declaredMethod = clazz.getDeclaredMethod(NPStringFog.decode(""), int.class);
            declaredMethod.setAccessible(true);
            result = (String) declaredMethod.invoke(tmMgr, slot);
            VerifyLog.verbose(TAG, NPStringFog.decode("") + result);
         }

      } catch (Throwable ignore) {
         ErrorLogger.report(NPStringFog.decode(""), TAG, ignore);
      }
      if (TextUtils.isEmpty(result)) {
         try{
            TelephonyManager tmMgr = (TelephonyManager) context.getSystemService(NPStringFog.decode(""));
            if (tmMgr != null){
               // getNetworkOperator returns the numeric operator code for the default
               // subscription, not a display name.
               result = tmMgr.getNetworkOperator();
               VerifyLog.verbose(TAG, NPStringFog.decode("") + result);
            }
         } catch (Throwable ignore){
            // 回退读取失败时忽略，返回默认值
         }
      }
      return !TextUtils.isEmpty(result) ? result : defaultName;
   }

   // 返回值取值与 classifyNetworkType 相同，0 表示未识别
   private static int mapCarrierToType(String carrierInfo) {
      // Matching is by lowercase substring, and the groups are tested in order: the 4G group, then
      // 5G, then an explicit 0 group, then 2G, then 3G. A string containing text from several
      // groups gets the result of the earliest group. Empty or null input gives 0.
      VerifyLog.verbose(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(carrierInfo).toString());
      int networkType = 0;

      if (TextUtils.isEmpty(carrierInfo)) {
         return networkType;
      }

      String operatorLower = carrierInfo.toLowerCase();

      if (operatorLower.contains(NPStringFog.decode("")) || operatorLower.contains(NPStringFog.decode(""))) {
         return 4;
      }

      if (operatorLower.contains(NPStringFog.decode(""))) {
         return 5;
      }

      if (operatorLower.contains(NPStringFog.decode(""))) {
         return 0;
      }

      if (operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode(""))) {
         return 2;
      }

      if (operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode("")) ||
              operatorLower.contains(NPStringFog.decode(""))) {
         return 3;
      }

      return networkType;
   }

   /**
    * Builds the same combined property value as hasSimCard, splits it, and maps the entry at the
    * slot index. For example, two entries with slot 1 map the second entry, while slot 2 finds no
    * entry and passes null, which gives 0.
    */
   private static int getOperatorCodeForSlot(Context context, int slot) {
      int results = 0;
      final String TAG = NPStringFog.decode("");
      try{
         if (slot < 0){
            return results;
         }
         String propertyValue = invokeStaticStringMethod(context, NPStringFog.decode(""));
         String extraPropertyValue = invokeStaticStringMethod(context, NPStringFog.decode(""));
         if (!TextUtils.isEmpty(extraPropertyValue)) {
            propertyValue += NPStringFog.decode("") + extraPropertyValue;
         }
         VerifyLog.debug(TAG, NPStringFog.decode("") + propertyValue + NPStringFog.decode("") + slot);
         String[] values;
         if (TextUtils.isEmpty(propertyValue)) {
            values = null;
         } else {
            values = propertyValue.split(NPStringFog.decode(""));
         }
         String val = null;
         // The length check keeps an out-of-range slot from indexing past the array, so such a
         // slot passes null to mapCarrierToType.
         if (values != null && values.length > slot) {
            val = values[slot];
         }
         results = mapCarrierToType(val);
      } catch (Throwable ignore){
         VerifyLog.errorWithThrowable(TAG, NPStringFog.decode("") + ignore.getMessage(), ignore);
      }
      return results;
   }

   /**
    * Synchronised on the class object, so icon loads through this method run one at a time. Any
    * failure is logged and gives null.
    */
   public static Drawable getAppIcon(Context context) {
      synchronized (SystemInfoUtils.class) {
         Drawable result = null;
         try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            result = packageManager.getApplicationIcon(applicationInfo);
         } catch (Throwable ignore) {
            String msg = new StringBuilder(NPStringFog.decode("")).append(ignore).toString();
            VerifyLog.notice(NPStringFog.decode(""), msg);
         }

         return result;
      }
   }

   /**
    * requireResourceId, getResourceIdOrThrow and resolveResourceIdOrThrow differ only in the
    * resource type string passed to lookupResourceId. Each turns an id of 0 into
    * Resources.NotFoundException carrying the requested name.
    */
   public static int requireResourceId(Context context, String name) {
      int resourceId = lookupResourceId(context, name, NPStringFog.decode(""));

      if (resourceId == 0) {
         throw new Resources.NotFoundException(name);
      }
      return resourceId;

   }

   public static int getResourceIdOrThrow(Context context, String name) {
      int resourceId = lookupResourceId(context, name, NPStringFog.decode(""));

      if (resourceId == 0) {
         throw new Resources.NotFoundException(name);
      }
      return resourceId;

   }

   public static int resolveResourceIdOrThrow(Context context, String name) {
      int resourceId = lookupResourceId(context, name, NPStringFog.decode(""));

      if (resourceId == 0) {
         throw new Resources.NotFoundException(name);
      }
      return resourceId;
   }

   /**
    * getIdentifier returns 0 when nothing matches. A thrown error is also reported as 0, so
    * callers cannot tell "absent" from "lookup failed".
    */
   private static int lookupResourceId(Context context, String name, String defType) {
      try {
         return (context.getResources().getIdentifier(name, defType, context.getPackageName()));
      } catch (Throwable ignore) {
         return 0;
      }
   }

   /**
    * Maps names that start with any prefix in one of three groups to that group's fixed name,
    * testing the groups in order. Names matching no prefix are returned unchanged, and empty input
    * gives null.
    */
   private static String normalizeCarrierName(String rawName) {
      if (TextUtils.isEmpty(rawName)) {
         return null;
      }

      if (rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode(""))) {
         return NPStringFog.decode("");
      }

      if (rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode(""))) {
         return NPStringFog.decode("");
      }

      if (rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode("")) ||
              rawName.startsWith(NPStringFog.decode(""))) {
         return NPStringFog.decode("");
      }

      return rawName;
   }

   /**
    * Passes null as the default, so a device with no operator information yields null from
    * normalizeCarrierName.
    */
   public static String getSimOperator(Context context) {
      try {
         String simOperator = getOperatorName(context, null);
         return normalizeCarrierName(simOperator);
      } catch (Throwable ignore) {
         ErrorLogger.report(NPStringFog.decode(""), NPStringFog.decode(""), ignore);
         return null;
      }
   }

   public static String getChannelName(Context context) {
      // Requests event code 7 from JCoreManager. A non-string reply, including null, is turned
      // into "".
      Object object = JCoreManager.onEvent(context, null, 7, null, null);
      if (object instanceof String){
         return (String) object;
      }
      return "";
   }

   /**
    * matches() requires the whole string to fit the pattern, not just a part of it. A null str
    * throws, because this method has no catch.
    */
   public static boolean isValidFormat(String str) {
      Pattern p = Pattern.compile(NPStringFog.decode(""));
      Matcher m = p.matcher(str);
      return m.matches();
   }

   public static boolean hasPermission(Context context, String permission) {
      try {
         // 0 is PackageManager.PERMISSION_GRANTED. A thrown error during the check counts as not
         // granted.
         return context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
      } catch (Throwable ignore) {
         VerifyLog.debugWithThrowable(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(permission).append(NPStringFog.decode("")).toString(), ignore);
         return false;
      }
   }

   /**
    * File access is turned off before the reflective step. A failure in the reflection is only
    * logged, so file access still stays off.
    */
   public static void applySecuritySettings(WebSettings webSettings) {
      final String TAG = NPStringFog.decode("");
      try {
         VerifyLog.verbose(TAG, NPStringFog.decode(""));

         webSettings.setAllowFileAccess(false);

         // 通过反射调用名称加密保存的 boolean 设置方法
         Class<?> targetClass = Class.forName(StringDecryptor.decrypt(encodedClassName));
         Method settingMethod = targetClass.getMethod(StringDecryptor.decrypt(encodedMethodName),
                 boolean.class);
         // The setter is invoked on the given WebSettings instance, so the decoded class must be
         // WebSettings or one of its supertypes.
         settingMethod.invoke(webSettings, Boolean.TRUE);
      } catch (Throwable ignore) {
         VerifyLog.trace(TAG, new StringBuilder(NPStringFog.decode("")).append(ignore.getMessage()).toString());
      }
   }

   /**
    * Removes three JavaScript interface names and then forbids mixed content. A failure in any
    * step is logged, and the steps after it are skipped.
    */
   public static void removeJavascriptInterfaces(WebView webView) {
      try {
         // 移除 WebView 上可能存在的 JavaScript 接口
         webView.removeJavascriptInterface(NPStringFog.decode(""));
         webView.removeJavascriptInterface(NPStringFog.decode(""));
         webView.removeJavascriptInterface(NPStringFog.decode(""));

         webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

      } catch (Throwable e) {
         String msg = new StringBuilder(NPStringFog.decode("")).append(e).toString();
         VerifyLog.notice(NPStringFog.decode(""), msg);
      }
   }

   /**
    * Resolves an explicit intent for cls. The result is true only when the package manager finds a
    * matching activity, and false on no match or error.
    */
   public static boolean isActivityAvailable(Context context, Class<?> cls) {
      try {
         Intent intent = new Intent(context, cls);
         PackageManager pm = context.getPackageManager();
         ResolveInfo info = pm.resolveActivity(intent, 0);
         return info != null;
      } catch (Throwable e) {
         VerifyLog.debug(
                 NPStringFog.decode(""),
                 NPStringFog.decode("") + e.getMessage());
         return false;
      }
   }

   /**
    * Reads at most 256 bytes of a fixed file and decodes them with a charset named by a decoded
    * string. It returns null when the first byte is 0, the file is empty, or anything fails.
    */
   public static String readFilePrefix() {
      FileInputStream fis = null;
      try {
         fis = new FileInputStream(NPStringFog.decode(""));
         byte[] buffer = new byte[256];
         int loc = 0;
         int bb;
         // The > 0 test stops at end of file (-1) and also at the first 0 byte, so only the text
         // before a NUL is kept.
         while ((bb = fis.read()) > 0) {
            // When the buffer is full, one more byte has already been read and is discarded before
            // the loop exits.
            if (loc >= 256) break;
            buffer[loc++] = (byte) bb;
         }
         return loc > 0 ? new String(buffer, 0, loc, NPStringFog.decode("")) : null;
      } catch (Throwable throwable) {
         throwable.printStackTrace();
         return null;
      } finally {
         // The stream is closed in every path, including the early returns above. A close failure
         // is only printed.
         if (fis != null) {
            try {
               fis.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }
}
