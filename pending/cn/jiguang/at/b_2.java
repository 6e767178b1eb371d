/*
 * Records SDK events into a process-wide cache and later uploads them in batches, each batch kept
 * to roughly 100 KB. The public a(Context, ...) method filters incoming events and checks two
 * stored flags. It then either records the event at once or posts a runnable through
 * cn.jiguang.av.d_2 to do it. Recording runs the event through the b(...) classifier and the
 * a(String) mapping, then stores a small JSON item in d, keyed by a hash of the event's contents.
 * b() rereads the flags and, when allowed, calls b(Context), which splits the cached items with
 * a(JSONArray), sends each chunk, and then persists the sent flag. While the flag read from
 * g_2.M() is true, neither recording nor uploading goes ahead.
 */
package cn.jiguang.at;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.util.c_2;
import cn.jiguang.util.d_2;
import cn.jiguang.util.v_2;
import cn.jiguang.storage.g_2;
import cn.jiguang.storage.l_2;
import cn.jiguang.logging.f_2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件缓存及上报管理
 */
public class b_2 {
    /**
     * Cache of recorded items shared by the whole process. Each key is the hashCode of the
     * concatenated event fields built in a(String, ...), and each value is the JSONObject item for
     * that event. It is a ConcurrentHashMap because recording can run on caller threads and on
     * posted runnables while b(Context) takes its snapshot.
     */
    private static ConcurrentHashMap<Integer, Object> d = new ConcurrentHashMap<>();
    /**
     * Passed as the first argument of every f_2 and cn.jiguang.a.b_2 logging call in this class.
     */
    private static String c = "";
    /**
     * Last non-null context found by a(Context). Later calls that pass null reuse it instead of
     * looking a context up again.
     */
    private Context a;
    /**
     * Mirror of the stored flag under g_2.M(); true means the cache was already uploaded. It is
     * volatile because caller threads and the posted runnables both write and read it.
     */
    private volatile boolean b;
    /**
     * Runs once, from the holder a_2. Because this.a is still null at that point, a(null) can only
     * find a context through d_2.a(). If none is found, b keeps its default false until b() or
     * a(Context, ...) reads the stored flag.
     */
    private b_2() {
        Context context = a((Context) null);
        if (context != null) {
            this.b = l_2.a(context, g_2.M()).booleanValue();
        }
    }

    /**
     * Resolves a context in a fixed order: the given context wrapped by d_2.a(context), then the
     * cached field a, then the global d_2.a(). The first non-null result is cached for later
     * calls. If all three are null, it returns null, and each caller logs a message and stops
     * without throwing.
     */
    private Context a(Context context) {
        Context resolved = context != null ? d_2.a(context) : null;
        if (resolved == null)
            resolved = this.a;
        if (resolved == null)
            resolved = d_2.a();
        if (resolved != null)
            this.a = resolved;
        return resolved;
    }

    /**
     * @param eventName 事件名
     * @param errorCode sdk码
     * @param params    参数包
     * @param args      方法参数
     */
    private String b(String eventName, int errorCode, String action, Bundle params, Object... args) {
        // Classifies an event as a long first-match chain. The first branch whose conditions all
        // hold sets codeList, and later branches are not tried even if they would also match.
        // Branches test eventName, errorCode, action, and the presence or values of keys in
        // paramsMap. Where branches share a name, code and action, the one with more key checks
        // comes first. If no branch matches, codeList stays empty and still goes through a(String)
        // at the end.
        final ArrayList<Object> paramList = new ArrayList<>(Arrays.asList(args));
        // The map built from params supports every key lookup below. Value tests are written as
        // constant.equals(paramsMap.get(key)), so a missing key yields null and simply fails the
        // test instead of throwing.
        final HashMap<String, Object> paramsMap = v_2.b(params);
        String codeList = "";
        if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 111 == errorCode && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 111 == errorCode && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 111 == errorCode && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 111 == errorCode && paramsMap.containsKey(NPStringFog.decode("")) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 9 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 135 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (8 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (73 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (96 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (109 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (119 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode("")) && ((Integer) paramsMap.get(NPStringFog.decode(""))).intValue() == 0) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode("")))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 14 == errorCode) {
            try {
                JSONObject jsonObject = (JSONObject) paramList.get(0);
                // Both inner tests read a string field and require the int field to equal 1028.
                // optString and optInt return defaults instead of throwing when a field is absent.
                if (NPStringFog.decode("").equals(jsonObject.optString(NPStringFog.decode(""))) && 1028 == jsonObject.optInt(NPStringFog.decode(""))) {
                    codeList = NPStringFog.decode("");
                } else if (NPStringFog.decode("").equals(jsonObject.optString(NPStringFog.decode(""))) && 1028 == jsonObject.optInt(NPStringFog.decode(""))) {
                    codeList = NPStringFog.decode("");
                }
            } catch (Throwable unUse) {
            }
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 56 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 56 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 56 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 56 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 56 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 70 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 71 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && 5 == ((Integer) paramsMap.get(NPStringFog.decode(""))).intValue()) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (74 == errorCode && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && paramsMap.containsKey(NPStringFog.decode(""))) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action)) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 75 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 76 == errorCode) {
            codeList = NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(eventName) && 3 == errorCode && NPStringFog.decode("").equals(action) && (NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))) && NPStringFog.decode("").equals(paramsMap.get(NPStringFog.decode(""))))) {
            codeList = NPStringFog.decode("");
        }
        // Every path, including no match, goes through the a(String) mapping. An empty result
        // there tells the caller to store nothing.
        return a(codeList);
    }

    /**
     * Returns the single instance held by a_2. The JVM creates it the first time a_2 is
     * initialised, so concurrent first calls still get the same object.
     */
    public static b_2 a() {
        return a_2.a();
    }

    /**
     * 配置刷新
     */
    public void b() {
        // Both constants are log prefixes, joined below with the current values of the two flags.
        final String TAG_CONFIG_CACHE = NPStringFog.decode("");
        final String TAG_CONFIG_ON = NPStringFog.decode("");
        try {
            // b() refreshes both flags and starts an upload only when the sent flag is false and
            // the caching flag is true. Any Throwable is swallowed, so the method never fails its
            // caller.
            Context context = a((Context) null);
            if (context == null) {
                f_2.c(c, NPStringFog.decode(""));
                return;
            }
            // The sent flag is reread from storage rather than trusted from memory, so a value
            // persisted by b(Context) is honoured. The second flag, g_2.Z(), gates caching.
            this.b = l_2.a(context, g_2.M()).booleanValue();
            Boolean booleanValue = l_2.a(context, g_2.Z());
            f_2.c(c, TAG_CONFIG_ON + this.b);
            f_2.c(c, TAG_CONFIG_CACHE + booleanValue);
            // booleanValue is unboxed here. A null stored value would throw, and the catch below
            // swallows it, so nothing is uploaded.
            if (this.b || !booleanValue) {
                return;
            }
            // On the main thread, the upload is posted as a runnable through cn.jiguang.av.d_2.a
            // with false as its last argument. On any other thread it runs inline.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                cn.jiguang.av.d_2.a(NPStringFog.decode(""), new Runnable() {
                    public void run() {
                        b_2.this.b(context);
                    }
                }, false);
            } else {
                b(context);
            }
        } catch (Throwable unUse) {
        }
    }


    /**
     * 映射状态
     *
     * @param type 状态分类
     */
    private String a(String type) {
        // Maps a classification to the code that gets stored, using the first equal constant. The
        // first ten matches return decoded values. Every later match, and any unmatched input,
        // returns the literal "".
        if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            return NPStringFog.decode("");
        } else if (NPStringFog.decode("").equals(type)) {
            // From here on each match returns "". TextUtils.isEmpty in a(String, ...) treats that
            // like no match, so these classifications are never stored.
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else if (NPStringFog.decode("").equals(type)) {
            return "";
        } else {
            // Unmatched input, including the empty codeList that b(...) returns when nothing
            // matched, also ends here.
            return "";
        }
    }

    /**
     * Uploads the cache. A null context is only logged. An empty cache returns before any flag is
     * changed, so a later b() can try again.
     */
    private void b(Context context) {
        try {
            Context resolved = a(context);
            if (resolved == null) {
                f_2.c(c, NPStringFog.decode(""));
            } else {
                // Iterates over a copy of d, so items added during the upload do not affect this
                // pass. The values follow map iteration order, which is not the order in which
                // they were recorded.
                final ConcurrentHashMap<Integer, Object> pendingEventsCopy = new ConcurrentHashMap(d);
                if (pendingEventsCopy.isEmpty()) {
                    return;
                }
                JSONArray arr = new JSONArray();
                for (Object value : pendingEventsCopy.values()) {
                    arr.put(value);
                }
                // a(JSONArray) returns null or an empty list when nothing is usable, and then
                // nothing is sent and the flag stays false.
                ArrayList<JSONArray> jsonArrays = a(arr);
                if (null == jsonArrays || jsonArrays.isEmpty()) {
                    return;
                }
                int length = jsonArrays.size();
                for (int i = 0; i < length; i++) {
                    // Each chunk becomes its own message m, carrying a 1-based index and the total
                    // count. For example, three chunks are sent as (1, 3), (2, 3) and (3, 3).
                    JSONObject m = new JSONObject();
                    JSONArray arrEvents = jsonArrays.get(i);

                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonChunk = new JSONObject();
                    jsonChunk.put(NPStringFog.decode(""), arrEvents);

                    jsonObject.put(NPStringFog.decode(""), NPStringFog.decode(""));
                    jsonObject.put(NPStringFog.decode(""), arrEvents);
                    JSONArray jsonArrayL = new JSONArray();
                    // A one-element array holding the time this message was built.
                    jsonArrayL.put(System.currentTimeMillis());
                    jsonObject.put(NPStringFog.decode(""), jsonArrayL);
                    jsonObject.put(NPStringFog.decode(""), NPStringFog.decode(""));

                    JSONArray jsonArray1 = new JSONArray();
                    jsonArray1.put(jsonObject);

                    m.put(NPStringFog.decode(""), i + 1);
                    m.put(NPStringFog.decode(""), length);
                    m.put(NPStringFog.decode(""), jsonArray1);

                    f_2.c(c, NPStringFog.decode("") + m);
                    // Sends m with the resolved context. A throw from any chunk jumps to the catch
                    // before the flag below is set, so a later b() will try the upload again.
                    cn.jiguang.aa.b_2.b(resolved, m, NPStringFog.decode(""));

                }
                // The flag is set only after every chunk has been passed on. It is persisted
                // through l_2.a with g_2.M().a(TRUE), so after a restart the constructor and later
                // checks read true, and recording and uploading stop.
                this.b = true;
                l_2.a(resolved, new g_2[]{g_2.M().a(Boolean.TRUE)});
                f_2.c(c, NPStringFog.decode("") + this.b);
            }
        } catch (Throwable unUse) {
            // Failures are only logged. The flag is left unchanged.
            f_2.c(c, NPStringFog.decode("") + unUse);
        }
    }

    /**
     * Splits arr greedily into chunks, measuring each element by the byte length of its toString()
     * in the named charset. Elements that are not objects, or are empty objects, are skipped. A
     * null or empty input returns null. An input whose elements are all skipped returns an empty
     * list.
     */
    public static ArrayList<JSONArray> a(JSONArray arr) {
        if (arr == null || arr.length() == 0) {
            return null;
        }
        try {
            ArrayList<JSONArray> chunks = new ArrayList<>();
            JSONArray currentChunk = new JSONArray();
            int currentSize = 0;

            for (int i = 0; i < arr.length(); i++) {
                JSONObject element = arr.optJSONObject(i);
                if (element != null && element.length() != 0) {
                    int elementSize = element.toString().getBytes(NPStringFog.decode("")).length;
                    currentSize += elementSize;
                    // A running total above 102400 bytes closes the current chunk and starts a new
                    // one with this element. For sizes 60000, 50000 and 30000: 110000 closes [e1],
                    // and e2 and e3 (80000) share a second chunk. A single element larger than the
                    // limit ends up in a chunk of its own that exceeds it. In that case the empty
                    // current chunk is discarded rather than added.
                    if (currentSize > 102400) {
                        if (currentChunk.length() > 0) {
                            chunks.add(currentChunk);
                        }
                        currentChunk = new JSONArray();
                        currentChunk.put(element);
                        currentSize = elementSize;
                    } else {
                        currentChunk.put(element);
                    }
                }
            }

            // Adds the final, partly filled chunk. Without this step the trailing elements would
            // never be sent.
            if (currentChunk.length() > 0) {
                chunks.add(currentChunk);
            }
            return chunks;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is logged, and the method returns null, so b(Context) sends
            // nothing.
            f_2.i(c, NPStringFog.decode("") + e.getMessage());
            return null;
        } catch (Throwable t) {
            // Any other failure is reported through cn.jiguang.a.b_2.v, and the method falls
            // through to return null.
            cn.jiguang.a.b_2.v(t, new StringBuilder(NPStringFog.decode("")), c);
        }
        return null;
    }

    /**
     * @param params 参数包
     * @param args   可变参数
     */
    public void a(final Context context, final String tag, final int code, final String action, final Bundle params, final Object[] args) {
        // Log prefixes, used the same way as in b().
        final String TAG_CONFIG_CACHE = NPStringFog.decode("");
        final String TAG_CONFIG_ON = NPStringFog.decode("");
        try {
            // Code 18 is ignored for every tag.
            if (18 == code) {
                return;
            }
            // Under this tag, only codes 70 and 71 go on to be recorded. All other codes are
            // dropped before any context lookup.
            if (NPStringFog.decode("").equals(tag) && 70 != code && 71 != code) {
                return;
            }
            Context resolved = a(context);
            if (resolved == null) {
                f_2.c(c, NPStringFog.decode(""));
            } else if (cn.jiguang.aw.a_2.b(resolved)) {
                // Both flags are reread on every call, as in b(). An event is recorded only while
                // nothing has been sent and caching is on.
                this.b = l_2.a(resolved, g_2.M()).booleanValue();
                Boolean booleanValue = l_2.a(resolved, g_2.Z());
                f_2.c(c, TAG_CONFIG_ON + this.b);
                f_2.c(c, TAG_CONFIG_CACHE + booleanValue);
                if (!this.b && booleanValue) {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        // Off the main thread the event is classified and stored synchronously,
                        // using the caller's own Bundle.
                        a(tag, code, action, params, args);
                    } else {
                        // On the main thread, the runnable receives c_2.a(params) rather than
                        // params itself. The args array is passed as it is.
                        final Bundle copyBundle = c_2.a(params);
                        cn.jiguang.av.d_2.a(NPStringFog.decode(""), new Runnable() {
                            public void run() {
                                b_2.this.a(tag, code, action, copyBundle, args);
                            }
                        }, true ^ cn.jiguang.c.b_2.a.contains(Integer.valueOf(code)));
                    }
                }
            }
        } catch (Throwable th) {
            // Any exception in filtering or scheduling is logged here and does not reach the
            // caller.
            f_2.c(c, NPStringFog.decode("") + th);
        }
    }

    /**
     * Stores one classified event. Events whose mapped code is empty are not stored. Exceptions
     * from the classifier, such as the casts in b(...), are caught and logged, so the event is
     * dropped.
     */
    private void a(String eventName, int errorCode, String action, Bundle params, Object[] args) {
        try {
            String eventCode = b(eventName, errorCode, action, params, (Object[]) args);
            if (!TextUtils.isEmpty(eventCode)) {
                String argus = Arrays.toString(args);
                // The params Bundle is converted to JSON so that it can become part of the
                // deduplication key below.
                JSONObject paramJsonObject = v_2.a(params);
                JSONObject jsonItem = new JSONObject();
                // Each stored item holds only the mapped code and the time of recording. The name,
                // params and args are used only to build the key.
                jsonItem.put(NPStringFog.decode(""), eventCode);
                jsonItem.put(NPStringFog.decode(""), System.currentTimeMillis());
                // The key is the hashCode of eventName, errorCode, action, the params JSON and
                // Arrays.toString(args) joined together. Calling twice with identical values gives
                // the same key, so the second call is ignored and the first timestamp is kept.
                // Different events whose strings share a hash are treated the same way.
                String str = eventName + errorCode + action + paramJsonObject + argus;
                int itemId = str.hashCode();
                // Only the first item stored under a key is kept. Later events with the same key
                // do not replace it.
                if (!d.containsKey(itemId)) {
                    d.put(itemId, jsonItem);
                }
            }
        } catch (Throwable th) {
            f_2.c(c, NPStringFog.decode("") + th);
        }
    }

    /**
     * Holder class for the singleton. Its static field is created when a_2 is first initialised,
     * which happens through b_2.a().
     */
    public static final class a_2 {
        private static final b_2 a = new b_2();

        public static b_2 a() {
            return a;
        }
    }
}
