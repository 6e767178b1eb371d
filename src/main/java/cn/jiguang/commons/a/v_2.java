/*
 * Collects a string, a time value, lists of longs, ints and strings, and an int; a(int) turns them
 * into a JSONObject. Entries that are not positive or are empty are dropped. Any exception while
 * building gives null, and list g is not written.
 */
package cn.jiguang.commons.a;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class v_2 {

    public String a;
    public long b;
    public List<Long> e = new ArrayList<>();
    public List<Integer> d = new ArrayList<>();
    public List<String> f = new ArrayList<>();
    public int c;
    public List<Long> g = new ArrayList<>();

    public final JSONObject a(int max) {
        try {
            // Nothing to report without a time, timestamps or tags.
            if (b == 0 && e.isEmpty() && f.isEmpty()) {
                return null;
            }
            JSONObject json = new JSONObject();
            // a is cut to its first 128 characters, so a 200-character value keeps characters 0 to
            // 127; a null a throws here, and the catch then returns null.
            json.put(NPStringFog.decode(""), a.length() > 128 ? a.subSequence(0, 128) : a);
            // A negative b passes the check above but is not written here.
            if (b > 0) {
                json.put(NPStringFog.decode(""), b);
            }
            if (e.size() > 0) {
                JSONArray timestampArray = new JSONArray();
                for (long timestamp : e) {
                    if (timestamp > 0) {
                        timestampArray.put(timestamp);
                    }
                }
                // The array is written even if every entry was filtered out; for example, e = [0,
                // -5] gives an empty array.
                json.put(NPStringFog.decode(""), timestampArray);
            }
            if (d.size() > 0) {
                JSONArray idArray = new JSONArray();
                for (int id : d) {
                    if (id > 0) {
                        idArray.put(id);
                    }
                }
                json.put(NPStringFog.decode(""), idArray);
            }
            if (f.size() > 0) {
                JSONArray tagArray = new JSONArray();
                for (String tag : f) {
                    if (!TextUtils.isEmpty(tag)) {
                        tagArray.put(tag);
                    }
                }
                json.put(NPStringFog.decode(""), tagArray);
            }
            // c is written every time, even at 0.
            json.put(NPStringFog.decode(""), c);
            return json;
        } catch (Throwable ignored) {
        }
        return null;
    }
}
