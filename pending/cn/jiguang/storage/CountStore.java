/*
 * Keeps a few integer, long and boolean values in one SharedPreferences file per process, held in
 * a static field after the first lookup. prefsFor picks the file from the process name: the
 * package's own process or an unknown name uses the base name, and any other process appends a
 * suffix taken from its process name. Every getter and setter goes through prefsFor, and setters
 * use apply().
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jiguang.logging.Logger2;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

public class CountStore {

  /**
   * Set once and never replaced, so the first call's process decides the file for the rest of the
   * process lifetime.
   */
  private static SharedPreferences instance;

  /**
   * Locked on the class, so only one instance is created. The suffix is element 1 of the split
   * process name; a name without the separator throws, and the catch logs it and falls back to the
   * base file.
   */
  private static SharedPreferences prefsFor(Context mContext) {
    synchronized (CountStore.class) {
      try {
        String n = PackageUtils.getProcessName(mContext);
        if (TextUtils.isEmpty(n) || TextUtils.equals(n, mContext.getPackageName())) {
          if (instance == null) {
            instance = mContext.getSharedPreferences(NPStringFog.decode(""), 0);
          }
        } else {
          String session = n.split(NPStringFog.decode(""))[1];
          if (instance == null) {
            instance = mContext
                .getSharedPreferences(NPStringFog.decode("") + session, 0);
          }
        }
      } catch (Throwable e) {
        Logger2.warn(NPStringFog.decode(""),
            NPStringFog.decode("") + e.getMessage());
        if (instance == null) {
          instance = mContext.getSharedPreferences(NPStringFog.decode(""), 0);
        }
      }
      return instance;
    }
  }

  public static void setCountInt(Context mContext, int count) {
    prefsFor(mContext).edit().putInt(NPStringFog.decode(""), count).apply();
  }

  public static void setCount(Context mContext, int count) {
    setCountInt(mContext, count);
  }

  public static int getCount(Context mContext) {
    return getCountInt(mContext);
  }

  public static int getCountInt(Context mContext) {
    return prefsFor(mContext).getInt(NPStringFog.decode(""), 0);
  }

  public static void setCountA(Context mContext, int count) {
    prefsFor(mContext).edit().putInt(NPStringFog.decode(""), count).apply();
  }

  public static void setCountLong(Context mContext, long count) {
    prefsFor(mContext).edit().putLong(NPStringFog.decode(""), count).apply();
  }

  public static long getCountLong(Context mContext) {
    return prefsFor(mContext).getLong(NPStringFog.decode(""), 0l);
  }

  public static void setFlagA(Context mContext, boolean isFirst) {
    prefsFor(mContext).edit().putBoolean(NPStringFog.decode(""), isFirst).apply();
  }

  public static void setFlagB(Context mContext, boolean p) {
    prefsFor(mContext).edit().putBoolean(NPStringFog.decode(""), p).apply();
  }

  public static boolean getFlagA(Context mContext) {
    return prefsFor(mContext).getBoolean(NPStringFog.decode(""), false);
  }

  /**
   * Returns 2 rather than 0 when the key is absent.
   */
  public static int getCountDefault(Context ctx) {
    return prefsFor(ctx).getInt(NPStringFog.decode(""), 2);
  }

  public static boolean getFlagB(Context mContext) {
    return prefsFor(mContext).getBoolean(NPStringFog.decode(""), false);
  }

}
