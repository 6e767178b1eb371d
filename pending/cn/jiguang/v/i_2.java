/*
 * Keeps a process-wide enabled flag (c) with an absolute expiry time (d), persisted in
 * SharedPreferences as "flag, separator, expiry" and refreshed from a remote reply. a() is the
 * main entry: while e is null it calls a(Context), which loads the stored pair through c(Context)
 * and, once the expiry has passed, schedules task a_2. a_2 posts a request to each address in f
 * until one answers with code 0. That reply goes through a(Context, JSONObject), b(Context,
 * JSONObject) and a(Context, boolean, long), which stores it and updates c and d. All state is
 * static and shared by these paths.
 */
package cn.jiguang.v;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.util.v_2;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class i_2 {
  private static final String a = cn.jiguang.aw.l_2.b(new byte[]{});
  private static final String b = cn.jiguang.aw.l_2.b(new byte[]{});
  /**
   * Current flag; it is replaced with a new instance rather than set, so readers see whichever
   * instance was last assigned.
   */
  private static AtomicBoolean c = new AtomicBoolean(false);
  /**
   * Expiry in epoch milliseconds; 0 counts as already expired.
   */
  private static long d = 0;
  /**
   * Null means the flag has not been loaded in this process; a(Context) sets it to true before
   * loading, and a 3006 reply resets it to null.
   */
  private static Boolean e = null;
  /**
   * Request addresses, tried in this order by a_2.
   */
  private static LinkedList<String> f = new LinkedList<>();

  static {
    f.clear();
    f.add(a);
    f.add(b);
  }

  /**
   * Passing null makes the next a() call load and possibly fetch again.
   */
  public static Boolean a(Boolean cachedEnabled) {
    i_2.e = cachedEnabled;
    return cachedEnabled;
  }

  /**
   * Returns 1 when cn.jiguang.a.a_2.e is non-empty, else 0; callers here only log it.
   */
  public static int b() {
    return !TextUtils.isEmpty(cn.jiguang.a.a_2.e) ? 1 : 0;
  }

  public static Integer c() {
    return null;
  }

  public static void a(Context context, JSONObject json) {
    b(context, json);
  }

  public static void b(Context context) {
    String TAG = NPStringFog.decode("");
    if (null == context) {
      cn.jiguang.w.f_2.i(TAG, NPStringFog.decode(""));
      return;
    }
    // False only when nothing is loaded yet and the expiry has passed, so a load is already due;
    // for example, e true with d in the future gives true.
    boolean shouldReset = !(e == null && System.currentTimeMillis() > d);
    cn.jiguang.w.f_2.c(TAG, NPStringFog.decode("") + shouldReset + NPStringFog.decode("")
            + e + NPStringFog.decode("") + d);
    if (shouldReset) {
      cn.jiguang.w.f_2.c(TAG, NPStringFog.decode(""));
      e = null;
      d = 0L;
      // Stores the current flag with expiry 0, so the following load sees it as expired and
      // fetches again.
      a(context, c.get(), d);
    }
    a();
  }

  private static boolean c(Context context) {
    String TAG = NPStringFog.decode("");
    String PREFERENCES_SERVICE = NPStringFog.decode("");
    String DETAILS_KEY = NPStringFog.decode("");
    try {
      SharedPreferences preferences = context.getSharedPreferences(
              NPStringFog.decode(""), Context.MODE_PRIVATE);
      String details = preferences.getString(NPStringFog.decode(""), "");
      cn.jiguang.w.f_2.f(TAG, DETAILS_KEY + details);
      if (!TextUtils.isEmpty(details)) {
        // stored as the enabled flag and the expiry time joined by a separator
        String[] split = details.split(NPStringFog.decode(""));
        // A value without a separator throws here; the catch then returns false with c and d
        // unchanged.
        boolean details_KEY = Boolean.parseBoolean(split[0]);
        long infoEntries = Long.parseLong(split[1]);
        cn.jiguang.w.f_2.c(TAG, PREFERENCES_SERVICE + details_KEY + NPStringFog.decode(
                "") + infoEntries);
        d = infoEntries;
        c = new AtomicBoolean(details_KEY);
        return true;
      }
    } catch (Throwable ignored) {
      cn.jiguang.a.b_2.A(NPStringFog.decode(""), TAG, ignored);
    }
    return false;
  }

  /**
   * Persists first, then updates d in memory, and fires the event only when the flag changes.
   */
  private static void a(Context context, boolean enabled, long expireTime) {
    b(context, enabled, expireTime);
    i_2.d = expireTime;
    String TAG = NPStringFog.decode("");
    if (c.get() != enabled) {
      cn.jiguang.w.f_2.c(TAG, NPStringFog.decode(
              "") + enabled);
      if (!enabled) {
        // When disabling, the new flag is visible before the event is sent; when enabling, c is
        // replaced only further down.
        c = new AtomicBoolean(enabled);
      }
      Bundle bundle = new Bundle();
      int NOTE_WINDOW_INIT = 81;
      bundle.putBoolean(NPStringFog.decode(""), enabled);
      // Event 81 carries the new flag in the bundle.
      JCoreManager.onEvent(context, "", NOTE_WINDOW_INIT, null, bundle);
    }
    if (enabled) {
      int tokenFlag = b();
      cn.jiguang.w.f_2.d(TAG, NPStringFog.decode("") + tokenFlag);
      cn.jiguang.w.f_2.l(TAG, NPStringFog.decode(""));
    }
    c = new AtomicBoolean(enabled);
    String PREFERENCES_SERVICE = NPStringFog.decode("");
    cn.jiguang.w.f_2.f(TAG, PREFERENCES_SERVICE + enabled + NPStringFog.decode("")
            + i_2.d);
  }

  private static void b(Context context, JSONObject json) {
    String TAG = NPStringFog.decode("");
    String DETAILS_KEY = NPStringFog.decode("");
    if (null == json) {
      return;
    }

    try {
      // A missing field reads as 0, so the flag is off unless the field is exactly 1.
      boolean enabled = json.optInt(NPStringFog.decode("")) == 1;
      // Defaults to 43200 seconds (12 hours) when the field is absent.
      long expireTime = json.optLong(NPStringFog.decode(""), 12 * 60 * 60);
      cn.jiguang.w.f_2.c(TAG, DETAILS_KEY + enabled + NPStringFog.decode("") + expireTime);
      // interval in seconds, clamped to one day and turned into an absolute time in millis
      if (expireTime <= 0) {
        expireTime = 0L;
      }
      if (expireTime >= 24 * 60 * 60) {
        expireTime = 24 * 60 * 60;
      }
      // For example, 43200 becomes now + 43,200,000 ms; 100000 is clamped to 86400, giving now +
      // 86,400,000 ms; -5 becomes 0, which is already expired.
      expireTime = expireTime * 1000 + System.currentTimeMillis();
      a(context, enabled, expireTime);
    } catch (Throwable ignored) {
      cn.jiguang.a.b_2.v(ignored, new StringBuilder(NPStringFog.decode("")), TAG);
    }
  }

  /**
   * Returns false without a context or when either check fails. With an empty token it returns the
   * cached flag without loading. A load happens only when the version matches and e is null; if
   * wrapping fails, e is set so the load is skipped afterwards.
   */
  public static boolean a() {
    try {
      Context context = cn.jiguang.aw.d_2.a(null);
      if (context == null || !cn.jiguang.aw.b_2.a() || !cn.jiguang.am.c_2.a().a(context)) {
        return false;
      }
      if (TextUtils.isEmpty(cn.jiguang.v.a_2.a(context))) {
        return c.get();
      }
      if (cn.jiguang.a.a_2.d == JConstants.SDK_VERSION_INT && e == null) {
        if (ActionManager.wrapSdkTypeVersionInfo(new JSONObject())) {
          return a(context);
        }
        i_2.e = true;
      }
    } catch (Throwable ignored) {
      String TAG = NPStringFog.decode("");
      cn.jiguang.w.f_2.c(TAG, NPStringFog.decode("") + ignored);
    }
    return c.get();
  }

  public static boolean a(int code) {
    // True only for codes 1, 3, 4 and 5.
    return code == 1 || code == 4 || code == 5 || code == 3;
  }

  public static boolean a(Context context) {
    String TAG = NPStringFog.decode("");
    // The lock ensures only one thread sees e as null and loads or schedules the fetch.
    synchronized (i_2.class) {
      if (null == e) {
        e = true;
        c(context);
        if (System.currentTimeMillis() > d) {
          // When the value is expired or was never stored (d still 0), a_2 is scheduled with delay
          // 0; this method returns the current flag without waiting for it.
          cn.jiguang.av.d_2.a(NPStringFog.decode(""), new a_2(context), 0, false);
        } else {
          if (c.get()) {
            int flag = b();
            cn.jiguang.w.f_2.d(TAG, NPStringFog.decode("") + flag);
            cn.jiguang.w.f_2.l(TAG, NPStringFog.decode(""));
          }
          cn.jiguang.w.f_2.c(TAG, NPStringFog.decode(""));
        }
      }
      return c.get();
    }
  }

  private static void b(Context context, boolean enabled, long expireTime) {
    String TAG = NPStringFog.decode("");
    String PREFERENCES_SERVICE = NPStringFog.decode("");
    try {
      // Uses the same format that c(Context) splits.
      String details = enabled + NPStringFog.decode("") + expireTime;
      cn.jiguang.w.f_2.c(TAG, PREFERENCES_SERVICE + details);
      SharedPreferences preferences = context.getSharedPreferences(
              NPStringFog.decode(""), Context.MODE_PRIVATE);
      // apply() writes asynchronously, so a crash right after may lose the value.
      preferences
              .edit()
              .putString(NPStringFog.decode(""), details)
              .apply();
    } catch (Throwable ignoredOrLogged) {
      cn.jiguang.a.b_2.v(ignoredOrLogged, new StringBuilder(NPStringFog.decode("")),
              TAG);
    }
  }

  public static LinkedList d() {
    // Returns the shared list itself, not a copy.
    return i_2.f;
  }

  public static class a_2 extends cn.jiguang.av.b_2 {

    private Context a;

    /**
     * Returns 0 on the first success, -2 at once on code -3, and -1 on any other failure or once
     * every address has been tried.
     */
    private int a(Context context) {
      try {
        String sdkToken = cn.jiguang.v.a_2.a(context);
        String TAG = NPStringFog.decode("");
        if (TextUtils.isEmpty(sdkToken)) {
          cn.jiguang.w.f_2.i(TAG, NPStringFog.decode(""));
          return -1;
        }
        v_2.a(context, i_2.d());
        Iterator iterator = i_2.d().iterator();
        while (iterator.hasNext()) {
          String action = (String) iterator.next();
          JSONObject object = new JSONObject();
          ActionManager.getInstance();
          // A fresh body is built for each address; a failed wrap aborts the whole loop.
          boolean b = ActionManager.wrapSdkTypeVersionInfo(object);
          if (!b) {
            cn.jiguang.w.f_2.i(TAG, NPStringFog.decode(""));
            return -1;
          }
          // The token and the extra field are added only when wrapping produced content.
          if (object.length() > 0) {
            object.put(NPStringFog.decode(""), sdkToken);
            object.put(NPStringFog.decode(""), NPStringFog.decode(""));
          }
          cn.jiguang.w.f_2.c(TAG, NPStringFog.decode(
                  "") + action + NPStringFog.decode("") + object.toString());
          String PREFERENCES_SERVICE = NPStringFog.decode("");
          if (TextUtils.isEmpty(action)) {
            cn.jiguang.w.f_2.i(TAG, NPStringFog.decode(""));
            return -1;
          }
          cn.jiguang.y.h_2 hVar = cn.jiguang.y.c_2.a(action, object.toString(),
                  context, false, 3, 3);
          int code = hVar.a();
          String detail = hVar.b();
          cn.jiguang.w.f_2.c(TAG, NPStringFog.decode(
                  "") + code + NPStringFog.decode("") + detail);
          switch (hVar.a()) {
            case -3:
              return -2;
            case 3006:
              // try the next address with a fresh state
              i_2.a((Boolean) null);
              break;
            case -1:
              PREFERENCES_SERVICE = PREFERENCES_SERVICE + object.toString() + NPStringFog.decode(
                      "") + hVar.b();
              cn.jiguang.w.f_2.c(TAG, PREFERENCES_SERVICE);
              break;
            case 0:
              // An empty body still counts as success but leaves state unchanged; a body that is
              // not valid JSON throws, and the catch returns -1.
              if (!TextUtils.isEmpty(detail)) {
                i_2.a(
                        context,
                        new JSONObject(detail)
                );
              }
              return 0;
            default:
              PREFERENCES_SERVICE = PREFERENCES_SERVICE + object.toString() + NPStringFog.decode("");
              cn.jiguang.w.f_2.c(TAG, PREFERENCES_SERVICE);
              break;
          }
        }

        return -1;
      } catch (Throwable ignored) {
        return -1;
      }
    }

    @Override
    public void a() {
      String info = NPStringFog.decode("");
      String TAG = NPStringFog.decode("");
      cn.jiguang.w.f_2.c(TAG, info);
      // Uses the context given to the constructor.
      int result = a(a);
      if (result != 0) {
        cn.jiguang.w.f_2.i(TAG, NPStringFog.decode("") + result);
      }
    }

    public a_2(Context context) {
      this.a = context;
      this.h = NPStringFog.decode("");
    }
  }
}
