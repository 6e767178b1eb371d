/*
 * Loads per-type cache records and finds their cached files, and keeps a static map of Bundles
 * keyed by integer. loadCacheInfo parses a VersionInfo from a PrefsStore string for the type.
 * resolveFile turns it into a path with CacheFiles.getDirFile and accepts the file only if
 * CacheFiles.checkFile passes. The static initializer fills the bundle map once from
 * JCoreReflector and adds a reflection-built bundle under key 1. getBundleString reads entries
 * from the map.
 */
package cn.jiguang.cache2;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.codec.ByteStrings;
import cn.jiguang.r.VersionInfo;
import cn.jiguang.logger.Logger2;
import cn.jiguang.util2.DigestUtils;
import cn.jiguang.util2.JCoreReflector;
import cn.jiguang.util2.PrefsStore;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheStore {
  /**
   * ConcurrentHashMap rejects null keys and values, so a null entry from the reflector throws
   * inside initBundles and is swallowed.
   */
  private static Map<Integer, Bundle> bundles = new ConcurrentHashMap<>();

  static {
    // Static initializers run in textual order, so the four constants below are still null while
    // initBundles runs.
    initBundles();
  }

  public static final String FIRST_VALUE = ByteStrings.decode(new byte[] {});

  public static final String SECOND_VALUE = ByteStrings.decode(new byte[] {});

  public static final String THIRD_VALUE = ByteStrings.decode(new byte[] {});

  public static final String FOURTH_VALUE = ByteStrings.decode(new byte[] {});

  /**
   * Passing true makes the MD5 check mandatory; any throwable, including one from loading the
   * record, yields null.
   */
  public static File getCacheFile(final Context context, final int i) {
    try {
      return resolveFile(context, loadCacheInfo(context, i), true);
    } catch (Throwable throwable) {
      Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + throwable.getMessage());
      return null;
    }
  }

  /**
   * Returns null when there is no record, the check fails or an exception occurs; fFile becomes
   * checkFile's z.
   */
  public static File resolveFile(
      final Context context, final VersionInfo versionInfo, boolean fFile) {
    if (versionInfo == null) return null;
    try {
      File cacheFile = CacheFiles.getDirFile(context, versionInfo.text, versionInfo.type, versionInfo.versionCode);
      Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + cacheFile);

      if (CacheFiles.checkFile(cacheFile, versionInfo, fFile)) {
        return cacheFile;
      }
    } catch (Throwable throwable) {
      Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + throwable.getMessage());
    }
    return null;
  }

  // Reads one of five string entries (selected by i2) from the bundle registered under i.
  public static String getBundleString(int i, int i2) {
    String str;
    switch (i2) {
      case 0:
        str = NPStringFog.decode("");
        break;
      case 1:
        str = NPStringFog.decode("");
        break;
      case 2:
        str = NPStringFog.decode("");
        break;
      case 3:
        str = NPStringFog.decode("");
        break;
      case 4:
        str = NPStringFog.decode("");
        break;
      default:
        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + i2);
        return "";
    }
    if (bundles.containsKey(i)) return bundles.get(i).getString(str);
    return "";
  }

  private static void initBundles() {
    try {
      Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
      // If this throws, the catch drops everything, so bundle 1 is never added and lookups for key
      // 1 return "".
      Map<Integer, Bundle> actionBundles = JCoreReflector.getActionBundles();
      bundles.putAll(actionBundles);
      Bundle bundle = new Bundle();
      bundle.putInt(NPStringFog.decode(""), 1);
      bundle.putString(
          NPStringFog.decode(""), "" + JCoreReflector.readIntConstant());
      bundle.putString(
          NPStringFog.decode(""),
          DigestUtils.base64Decode(NPStringFog.decode("")));
      Class<?> cls =
          Class.forName(
              DigestUtils.base64Decode(
                  NPStringFog.decode("")));
      bundle.putString(NPStringFog.decode(""), cls.getCanonicalName());
      // Only the first declared field whose type name matches is stored; a type with no canonical
      // name throws and aborts the whole bundle.
      for (Field field : cls.getDeclaredFields()) {
        if (field.getType()
            .getCanonicalName()
            .equals(
                DigestUtils.base64Decode(
                    NPStringFog.decode("")))) {
          Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + field.getName());
          bundle.putString(NPStringFog.decode("") , field.getName());
          break;
        }
      }
      bundle.putString(
          NPStringFog.decode(""),
          DigestUtils.base64Decode(
              NPStringFog.decode("")));
      // The bundle is published only after every step succeeds, and it replaces any key-1 bundle
      // from the reflector map.
      bundles.put(1, bundle);
      Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + bundles);
    } catch (Throwable unused) {
    }
  }

  public static void sendRecord(
      final Context context, final int dataType, final String str, final boolean z) {
    // z is passed to PrefsStore unchanged.
    PrefsStore.putString(context, dataType, NPStringFog.decode(""), str, z);
  }

  /**
   * Writes an empty string to a preference for vi.type, then deletes the file; a null vi throws
   * and is silently ignored.
   */
  public static void deleteCache(final Context context, final VersionInfo vi) {
    try {
      Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
      PrefsStore.putString(context, vi.type, NPStringFog.decode(""), "", false);
      File dirFile =
          CacheFiles.getDirFile(context, vi.text, vi.type, vi.versionCode);
      if (dirFile.exists()) {
        dirFile.delete();
      }
    } catch (Throwable unused) {
    }
  }

  public static VersionInfo loadCacheInfo(final Context context, final int i) {
    // resolveFile handles a null result here by returning null.
    return VersionInfo.parse(PrefsStore.getString(context, i, NPStringFog.decode("")));
  }
}
