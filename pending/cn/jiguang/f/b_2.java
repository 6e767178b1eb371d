/*
 * Static facade that turns typed requests into numbered calls on the nested forwarder b_3, which
 * passes each request type, optional action, Bundle and extra arguments to m_2.e together with a
 * Context. Most getters use b(int), which is request type 14 plus a query code such as 1001 or
 * 2004. They accept the reply only when it has the expected Java type; otherwise they log it
 * through f_2.i and return a fallback, and a Throwable is reported through cn.jiguang.a.b_2.v.
 * Setters pack a Bundle and send it as type 11, 12, 13, 15 or 16. b(Context) does a one-time setup
 * guarded by the flag f, and the nested a_2 singleton keeps a persisted boolean that decides which
 * of two query paths its c, d and e take.
 */
package cn.jiguang.f;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.util.d_2;
import cn.jiguang.commons.j.c_2;
import cn.jiguang.commons.j.m_2;
import cn.jiguang.storage.g_2;
import cn.jiguang.storage.j;
import cn.jiguang.storage.l_2;
import cn.jiguang.logging.f_2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class b_2 {

    public static String a = "";
    public static String b = "";
    /**
     * Used as the Bundle key in a(String config), so whatever this public field holds when that
     * method runs becomes the key.
     */
    public static String c = "";
    public static String d = "";
    public static String e = "";
    /**
     * Set by b(Context) once a usable key is found, so the callback registration and the type 10
     * initialisation run at most once per process on that path.
     */
    private static AtomicBoolean f = new AtomicBoolean();

    public static void h(String value) {

    }

    /**
     * n, m and x pass a blank default to d, c and e, so that blank value is what callers see when
     * the query fails or returns a non-String.
     */
    public static String n() {
        return d("");
    }
    public static String m() {
        return c("");
    }
    public static String x() {
        return e("");
    }

    /**
     * Typical getter shape: query code 1506 goes through b(int). A String reply is returned as is.
     * Any other reply, including null from a failed query, is logged with the decoded tag and
     * prefix and replaced by defaultValue. The catch only sees errors raised here, such as
     * decoding or logging, because b(int) swallows its own.
     */
    public static String e(String defaultValue) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b(1506);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return defaultValue;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return defaultValue;
        }
    }


    /**
     * Same shape as e(String), but for query code 1504, returning defaultValue on a non-String
     * reply.
     */
    public static String f(String defaultValue) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b(1504);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return defaultValue;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return defaultValue;
        }
    }

    /**
     * Query code 1608. Unlike the String-parameter variants, there is no caller default: a
     * non-String reply or an error gives the literal "".
     */
    public static String e() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b(1608);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 2005 with a caller-supplied default.
     */
    public static String b(String defaultValue) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b(2005);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return defaultValue;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return defaultValue;
        }
    }


    /**
     * Query code 2004 with a caller-supplied default; m() reaches it with a blank default.
     */
    public static String c(String defaultValue) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b(2004);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return defaultValue;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return defaultValue;
        }
    }

    /**
     * Passes -1, so every failure path of e(int) also yields -1.
     */
    public static int y() {
        return e(-1);
    }

    /**
     * Sends request type 27 with no query code and expects a JSONObject. If the decoded boolean
     * field is false or missing, optBoolean gives false and -1 is returned, whatever defaultValue
     * is. Otherwise the decoded int field is read with -1 as its fallback. Only a non-JSON reply
     * or a Throwable returns defaultValue.
     */
    public static int e(int defaultValue) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b_3.a(27, null, null);
            if (obj instanceof JSONObject) {
                JSONObject obj2 = (JSONObject) obj;
                boolean valid = obj2.optBoolean(NPStringFog.decode(""));
                if (!valid) {
                    return -1;
                } else {
                    return obj2.optInt(NPStringFog.decode(""), -1);
                }
            } else {
                f_2.i(tag, prefix + obj);
                return defaultValue;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return defaultValue;
        }
    }

    public static long g(String value) {
        return 0l;
    }

    /**
     * Reads a long field from the type 24 reply of h(type). optLong yields 0 for a missing or
     * non-numeric field, and a null reply also gives 0, so callers cannot tell an absent value
     * from a real zero.
     */
    public static long g(int type) {
        JSONObject json = h(type);
        if (json != null) {
            return json.optLong(NPStringFog.decode(""));
        }
        return 0;
    }

    /**
     * Query code 1032 with a caller default; n() reaches it with a blank default.
     */
    public static String d(String defaultValue) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b(1032);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return defaultValue;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return defaultValue;
        }
    }

    /**
     * Same type 14 query as b(int), but with an extra boolean argument. c(), r() and the private
     * helpers of a_2 all pass true here. Errors are swallowed and become null.
     */
    public static Object a(int code, boolean flag) {
        try {
            return b_3.a(14, null, null, code, flag);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }


    /**
     * Query code 1010, returning "" on a wrong type or an error.
     */
    public static String j() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1010);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }


    /**
     * Sends request type 19 with a single false extra and returns the reply only if it is a
     * Bundle, else null.
     */
    public static Bundle z() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b_3.a(19, null, null, false);
            if (obj instanceof Bundle) {
                return (Bundle) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return null;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    /**
     * Query code 1029, accepted only as a JSONObject; any other reply gives null.
     */
    public static JSONObject C() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {

            Object obj = b(1029);
            if (obj instanceof JSONObject) {

                return (JSONObject) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return null;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    /**
     * Calls b_3 directly for query 1022 instead of going through b(int), so errors are reported
     * here with this method's own decoded message. A null or non-array reply returns null.
     */
    public static JSONArray D() {

        try {
            Object obj = b_3.a(14, null, null, 1022);

            if (obj == null)
                return null;
            if (!(obj instanceof JSONArray))
                return null;

            return (JSONArray) obj;
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    /**
     * Request type 23 sent with the caller's Context rather than the one from d_2.a().
     */
    public static void a(Context context) {
        try {
            b_3.a(context, 23, null, null);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Query code 2001; a_2.c() uses this path once its persisted flag is set.
     */
    public static String a() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b(2001);

            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }


    /**
     * Shared type 14 query used by most getters. A Throwable is reported and turned into null.
     * Callers therefore get null for a failed query, which fails their instanceof test, so they
     * log it and fall back instead of reaching their own catch block.
     */
    public static Object b(int code) {
        try {
            return b_3.a(14, null, null, code);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    /**
     * Request type 20. Only the List type is checked, not the element type, so a list holding
     * non-String entries passes here and fails only when an element is read as a String.
     */
    public static List<String> A() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b_3.a(20, null, null);
            if (obj instanceof List) {
                @SuppressWarnings("unchecked")
                List<String> pkg = (List<String>) obj;
                return pkg;
            } else {
                f_2.i(tag, prefix + obj);
                return null;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    /**
     * Query code 1015, returning "" on a wrong type or an error.
     */
    public static String i() {
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1015);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1001; a_2.d() uses this path once its persisted flag is set.
     */
    public static String l() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1001);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1007, returning "" on a wrong type or an error.
     */
    public static String h() {
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1007);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1014, returning "" on a wrong type or an error.
     */
    public static String o() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1014);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1026, returning "" on a wrong type or an error.
     */
    public static String p() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1026);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1011 without the boolean argument; r() asks for the same code with true.
     */
    public static String q() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1011);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Asks for code 1013 through a(int, boolean) with true, whereas b() asks for 1013 through the
     * plain query, so the two can return different values.
     */
    public static String c() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = a(1013, true);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1017. The fallback is a separately decoded string, returned both for a non-String
     * reply and for an error. a_2.e() uses this path once its flag is set.
     */
    public static String g() {
        String fallback = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1017);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return fallback;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return fallback;
        }
    }

    /**
     * Query code 1013 without the boolean argument; compare c().
     */
    public static String b() {
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1013);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1009, returning "" on a wrong type or an error.
     */
    public static String s() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1009);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1002, returning "" on a wrong type or an error.
     */
    public static String t() {
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1002);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1020 with its own decoded fallback, used the same way as in g().
     */
    public static String d() {
        String fallback = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            Object obj = b(1020);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return fallback;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return fallback;
        }
    }

    /**
     * Query code 1019, returning "" on a wrong type or an error.
     */
    public static String u() {
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1019);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1900, returning "" on a wrong type or an error.
     */
    public static String v() {
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1900);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1901, returning "" on a wrong type or an error.
     */
    public static String w() {
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1901);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1011 asked with the boolean argument true; q() asks for the same code without it.
     */
    public static String r() {
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = a(1011, true);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * Query code 1601, returning "" on a wrong type or an error.
     */
    public static String f(){
        String tag = NPStringFog.decode("");

        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(1601);
            if (obj instanceof String) {
                return (String) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return "";
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return "";
        }
    }

    /**
     * One-time setup. A key is read from cn.jiguang.v.a_2.a(context), and if it is empty the
     * method logs and returns before touching f, so a later call can try again. With a key present
     * and f still false, it registers an a_2 callback through m_2.a. Only after that does it send
     * the type 10 initialisation, carrying the key and two values from cn.jiguang.a.a_2.
     */
    public static void b(Context context) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            f_2.c(tag, NPStringFog.decode(""));

            String key = cn.jiguang.v.a_2.a(context);
            if (TextUtils.isEmpty(key)) {
                f_2.i(tag, prefix + key);
                return;
            }
            // Registers the callback and initialises the core service only once
            if (!f.get()) {
                f.set(true);
                a(new cn.jiguang.f.a_2());
                a(context, key, cn.jiguang.a.a_2.c, cn.jiguang.a.a_2.d);
            }

        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Registers a c_2 listener with m_2 through b_3. A failure is only logged, so b(Context)
     * continues to the initialisation request either way.
     */
    private static void a(c_2 obj) {
        try {
            b_3.a(obj);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Builds a one-entry Bundle with open under a decoded key and sends it as type 11. Which
     * setting changes depends on that key, and b(boolean) has the same body with its own key.
     */
    public static void a(boolean open) {
        String tag = NPStringFog.decode("");

        try {
            f_2.c(tag, NPStringFog.decode(""));
            Bundle bundle = new Bundle();
            bundle.putBoolean(NPStringFog.decode(""), open);
            b_3.a(11, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Same type 11 boolean message as a(boolean), built from its own decoded strings.
     */
    public static void b(boolean open) {
        String tag = NPStringFog.decode("");

        try {
            f_2.c(tag, NPStringFog.decode(""));
            Bundle bundle = new Bundle();
            bundle.putBoolean(NPStringFog.decode(""), open);
            b_3.a(11, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }


    /**
     * A request to turn the setting on is downgraded when j.a reports true for the shared Context.
     * For example, d(true) with j.a true sends false, while d(false) sends false without
     * consulting j.a at all.
     */
    public static void d(boolean open) {
        String tag = NPStringFog.decode("");
        try {
            if (open) {
                if (j.a(d_2.a())) {
                    f_2.c(tag, NPStringFog.decode(""));
                    open = false;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean(NPStringFog.decode(""), open);
            b_3.a(11, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }


    /**
     * Same type 11 boolean message as the other setters, but the value itself is appended to the
     * debug log.
     */
    public static void c(boolean open) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            f_2.c(tag, prefix + open);
            Bundle bundle = new Bundle();
            bundle.putBoolean(NPStringFog.decode(""), open);
            b_3.a(11, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Query code 2500, which must be a Boolean. Anything else, including null from a failed query,
     * reads as false.
     */
    public static boolean k() {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            Object obj = b(2500);
            if (obj instanceof Boolean) {
                return (boolean) obj;
            } else {
                f_2.i(tag, prefix + obj);
                return false;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return false;
        }
    }

    /**
     * Sends config as a type 11 String entry keyed by the public field c rather than a decoded
     * constant.
     */
    public static void a(String config) {
        String tag = NPStringFog.decode("");
        try {
            f_2.c(tag, NPStringFog.decode(""));
            Bundle bundle = new Bundle();
            bundle.putString(c, config);
            b_3.a(11, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Type 11 int setting. Unlike the other setters, a Throwable is swallowed without logging, so
     * a failure leaves no trace.
     */
    public static void a(int config) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(NPStringFog.decode(""), config);
            b_3.a(11, null, bundle);
        } catch (Throwable e) {
        }
    }


    /**
     * Sends a single long as request type 13, unlike the other single-value setters, which use
     * type 11.
     */
    public static void a(long config) {
        String tag = NPStringFog.decode("");
        try {
            f_2.c(tag, NPStringFog.decode(""));
            Bundle bundle = new Bundle();
            bundle.putLong(NPStringFog.decode(""), config);
            b_3.a(13, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }


    /**
     * Sends one long and two strings as request type 12. Bundle keeps the last value put for a
     * key, so the put order matters only if the two decoded string keys are equal.
     */
    public static void a(long value, String firstText, String secondText) {
        String tag = NPStringFog.decode("");
        try {
            f_2.c(tag, NPStringFog.decode(""));
            Bundle bundle = new Bundle();
            bundle.putLong(NPStringFog.decode(""), value);
            bundle.putString(NPStringFog.decode(""), secondText);
            bundle.putString(NPStringFog.decode(""), firstText);
            b_3.a(12, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Passes the caller's Bundle unchanged as a type 11 message; the caller decides which settings
     * it contains.
     */
    public static void a(Bundle bundle) {
        String tag = NPStringFog.decode("");
        try {
            f_2.c(tag, NPStringFog.decode(""));
            b_3.a(11, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }


    /**
     * Forwards the caller's Bundle as request type 16.
     */
    public static void c(Bundle bundle) {
        String tag = NPStringFog.decode("");
        try {
            f_2.c(tag, NPStringFog.decode(""));
            b_3.a(16, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }


    /**
     * Forwards the caller's Bundle as request type 15.
     */
    public static void b(Bundle bundle) {
        String tag = NPStringFog.decode("");
        try {
            f_2.c(tag, NPStringFog.decode(""));
            b_3.a(15, null, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Request type 21 with the flag as its only extra. A JSONObject reply is logged at debug level
     * and returned; anything else is logged as a warning and gives null.
     */
    public static JSONObject e(boolean flag) {
        String tag = NPStringFog.decode("");
        String warnPrefix = NPStringFog.decode("");
        String debugPrefix = NPStringFog.decode("");

        try {
            Object obj = b_3.a(21, null, null, flag);
            if (obj instanceof JSONObject) {
                f_2.c(tag, debugPrefix + obj);
                return (JSONObject) obj;
            } else {
                f_2.i(tag, warnPrefix + obj);
                return null;
            }
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }

    /**
     * The false variant of e(boolean).
     */
    public static JSONObject B() {
        return e(false);
    }

    /**
     * Request type 24 with the type as extra. The reply is cast directly, so a null reply is
     * logged and returned as null. A reply of another type throws ClassCastException, which is
     * caught, reported and also turns into null.
     */
    public static JSONObject h(int type) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");

        try {
            JSONObject json;
            json = (JSONObject) b_3.a(24, null, null, type);
            f_2.c(tag, prefix + json);
            return json;
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }


    /**
     * Request type 26. params is passed straight into the varargs slot of b_3.a, so its elements
     * become the extras as they are rather than being wrapped in a further array.
     */
    public static Object a(Bundle item, Object... params) {

        try {
            return b_3.a(26, null, item, params);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;

        }

    }


    /**
     * Request type 25 is the only call here that supplies an action string to the forwarder.
     */
    public static void a(String action, Bundle bundle) {
        try {
            b_3.a(25, action, bundle);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }


    /**
     * d(int) and c(int) both end in b(code, true), so they behave identically.
     */
    public static boolean d(int code) {
        return b(code, true);
    }

    /**
     * Maps to the six-flag check with main true and the remaining three flags false.
     */
    public static boolean b(int code, boolean flag) {
        return a(code, flag, true, false, false, false);
    }

    public static boolean c(int code) {
        return b(code, true);
    }

    /**
     * Differs from b(int, boolean) only by setting intsht to true.
     */
    public static boolean c(int code, boolean flag) {
        return a(code, flag, true, true, false, false);
    }

    /**
     * Logs all six arguments, sends them as request type 18 and expects a Boolean. Unlike the
     * other methods, a Throwable is logged through f_2.i with the version and the exception
     * message, and control falls through to the final false.
     */
    @SuppressLint("DefaultLocale")
    public static boolean a(int version, boolean open, boolean main, boolean intsht, boolean regch, boolean rcvusr) {
        String tag = NPStringFog.decode("");
        String warnPrefix = NPStringFog.decode("");
        String debugPrefix = NPStringFog.decode("");
        try {
            f_2.c(tag, String.format(NPStringFog.decode(""), version, open, main, intsht, regch, rcvusr));

            Object obj = b_3.a(18, null, null, version, open, main, intsht, regch, rcvusr);
            if (obj instanceof Boolean) {
                f_2.c(tag, debugPrefix + obj);
                return (Boolean) obj;
            } else {
                f_2.i(tag, warnPrefix + obj);
                return false;
            }
        } catch (Throwable e) {
            f_2.i(tag, String.format(NPStringFog.decode(""), version, e.getMessage()));
        }

        return false;
    }


    /**
     * Type 10 initialisation sent with the caller's Context. It carries the app key, the device
     * string and the int version as three Bundle entries.
     */
    private static void a(Context context, String appKey, String deviceInfo, int sdkVersion) {
        String tag = NPStringFog.decode("");
        try {
            f_2.c(tag, NPStringFog.decode(""));
            Bundle params = new Bundle();

            params.putString(NPStringFog.decode(""), appKey);
            params.putString(NPStringFog.decode(""), deviceInfo);
            params.putInt(NPStringFog.decode(""), sdkVersion);
            b_3.a(context, 10, null, params);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Process-wide holder of a persisted boolean. When the flag is set, c, d and e use the plain
     * outer queries; otherwise they use the boolean-argument variants.
     */
    public static class a_2 {
        private boolean a = false;
        private Context c;

        /**
         * Volatile so the double-checked locking in a(Context) publishes a fully built instance.
         */
        private static volatile a_2 b = null;

        /**
         * Lazily creates the single instance. Only the Context passed on the first successful call
         * is kept, and later Contexts are ignored.
         */
        public static a_2 a(Context context) {
            if (b == null) {
                synchronized (a_2.class) {
                    if (b == null) {
                        b = new a_2(context);
                    }
                }
            }
            return b;
        }

        /**
         * Loads the flag through l_2 from the descriptor built by b(Context). When nothing is
         * stored yet, the descriptor's Boolean.FALSE default applies.
         */
        private a_2(Context context) {
            this.c = context;
            a = l_2.a(context, b(context));
            f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + a);
        }

        /**
         * Storage descriptor whose key joins a decoded prefix with cn.jiguang.v.d_2.b(context), so
         * the stored value is tied to whatever that call returns. It also carries a second decoded
         * argument and a FALSE default.
         */
        private static g_2<Boolean> b(Context context) {
            return new g_2<>(NPStringFog.decode("") + cn.jiguang.v.d_2.b(context), NPStringFog.decode(""), Boolean.FALSE);
        }

        /**
         * Writes TRUE through l_2 once and caches it. Later calls see the cached true and return
         * without writing again.
         */
        public void a() {
            f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + a);
            if (a) {
                return;
            }
            l_2.a(c, new g_2[]{b(c).a(Boolean.TRUE)});
            a = true;
        }

        /**
         * Returns the cached value from construction or from a(); storage is not read again.
         */
        public boolean b() {
            return a;
        }

        /**
         * Query 2001 asked with the boolean argument true, used by c() while the flag is false.
         */
        private static String f() {
            String tag = NPStringFog.decode("");
            String prefix = NPStringFog.decode("");

            try {
                f_2.c(tag, NPStringFog.decode(""));
                Object obj = b_2.a(2001, true);
                if (obj instanceof String)
                    return (String) obj;
                else {
                    f_2.i(tag, prefix + obj);
                    return "";
                }
            } catch (Throwable e) {
                cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
                return "";
            }
        }

        /**
         * Query 1001 asked with the boolean argument true, used by d() while the flag is false.
         */
        private static String g() {
            String tag = NPStringFog.decode("");
            String prefix = NPStringFog.decode("");

            try {
                f_2.c(tag, NPStringFog.decode(""));
                Object obj = b_2.a(1001, true);
                if (obj instanceof String) {
                    return (String) obj;

                } else {
                    f_2.i(tag, prefix + obj);
                    return "";
                }
            } catch (Throwable e) {
                cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
                return "";
            }
        }

        /**
         * Query 1017 asked with the boolean argument true, with the same decoded-fallback rule as
         * the outer g().
         */
        private static String h() {
            String fallback = NPStringFog.decode("");
            String tag = NPStringFog.decode("");
            String prefix = NPStringFog.decode("");

            try {
                f_2.c(tag, NPStringFog.decode(""));
                Object obj = b_2.a(1017, true);
                if (obj instanceof String) {
                    return (String) obj;
                } else {
                    f_2.i(tag, prefix + obj);
                    return fallback;
                }
            } catch (Throwable e) {
                cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), tag);
                return fallback;
            }
        }

        /**
         * The flag set: plain query 2001 via b_2.a(). The flag clear: a debug log, then the
         * boolean-argument query via f().
         */
        public String c() {
            if (a) {
                return b_2.a();
            }
            f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + a);
            return f();
        }

        /**
         * The flag chooses between the outer l() and g() for code 1001; no log is written on
         * either branch.
         */
        public String d() {

            if (a) {
                return b_2.l();
            }
            return g();
        }

        /**
         * The flag chooses between the outer g() and h() for code 1017, and both return their
         * decoded fallback on failure.
         */
        public String e() {
            if (a) {
                return b_2.g();
            }

            f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + a);
            return h();
        }
    }

    // Forwards numbered requests to the core message sender
    public static class b_3 {

        /**
         * Logs the type and action, then forwards to m_2.e with the shared Context from d_2.a().
         * It does not catch anything, so each outer caller handles the errors itself.
         */
        public static Object a(int type, String action, Bundle bundle, Object... extras) {
            f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + type + NPStringFog.decode("") + action);
            Context context = d_2.a();
            Object object = m_2.e(context, type, action, bundle, extras);
            return object;
        }

        /**
         * Same as the other forwarder, but with an explicit Context; used for types 10 and 23.
         */
        public static Object a(Context context, int type, String action, Bundle bundle, Object... extras) {
            f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + type + NPStringFog.decode("") + action);
            Object object = m_2.e(context, type, action, bundle, extras);
            return object;
        }

        /**
         * Registers the listener with m_2 directly; b_2.a(c_2) adds the error handling.
         */
        public static void a(c_2 obj) {
            m_2.a(obj);
        }

    }

    /**
     * Request type 17 with the package name and flags. A non-PackageInfo reply fails the cast,
     * which is caught and reported, so null is returned.
     */
    public static PackageInfo a(String pkg, int flags) {
        try {
            return (PackageInfo) b_3.a(17, null, null, pkg, flags);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    /**
     * The false variant of a(boolean, int).
     */
    public static List<String> f(int code) {
        return a(false, code);
    }

    /**
     * Request type 22 with the flag and code as extras. A null or non-List reply gives null, and,
     * as in A(), the elements are not checked to be Strings.
     */
    public static List<String> a(boolean flag, int code) {
        try {
            Object result = b_3.a(22, null, null, flag, code);
            if (result == null)
                return null;
            if (!(result instanceof List))
                return null;

            List<String> list = (List<String>) result;
            return list;
        } catch (Throwable e) {
            cn.jiguang.a.b_2.v(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }
}
