/*
 * Holds ints that default to -1 and two flags that default to false. a() writes the five ints a to
 * e into a JSONObject, and b() adds h, g and f on top of that. toString lists every field.
 */
package cn.jiguang.commons.a;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class y_2 {

    public int a = -1;
    public int b = -1;
    public int c = -1;
    public int d = -1;
    public int e = -1;
    public boolean f = false;
    public boolean g = false;
    public int h = -1;

    public final JSONObject a() {
        JSONObject json = new JSONObject();
        // A JSONException stops the remaining puts, but the partly filled object is still
        // returned, never null.
        try {
            json.put(NPStringFog.decode(""), a);
            json.put(NPStringFog.decode(""), b);
            json.put(NPStringFog.decode(""), c);
            json.put(NPStringFog.decode(""), e);
            json.put(NPStringFog.decode(""), d);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public final JSONObject b() {
        // Starts from a fresh a() object, so every b() result holds all of the a() keys plus these
        // three.
        JSONObject json = a();
        try {
            json.put(NPStringFog.decode(""), h);
            json.put(NPStringFog.decode(""), g);
            json.put(NPStringFog.decode(""), f);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return kotlin.collections.unsigned.a_2.n(new StringBuilder(NPStringFog.decode(""))
                .append(a).append(NPStringFog.decode("")).append(b)
                .append(NPStringFog.decode("")).append(c)
                .append(NPStringFog.decode("")).append(d)
                .append(NPStringFog.decode("")).append(e)
                .append(NPStringFog.decode("")).append(f)
                .append(NPStringFog.decode("")).append(g)
                .append(NPStringFog.decode("")), h, '}');
    }
}
