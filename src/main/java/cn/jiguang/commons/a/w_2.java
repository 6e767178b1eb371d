/*
 * Holds one record of strings, ints, longs and string arrays and offers five JSONObject views of
 * it, each built from a different subset of fields. In every view, b is cut to 128 characters by
 * the private helper a(CharSequence, int). equals compares only d and b, and toString lists every
 * field except m.
 */
package cn.jiguang.commons.a;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringBuilderUtils;

public final class w_2 {

    public String a;
    public String b;
    public String c;
    public int d;
    public int e;
    public int f;
    public String g;
    public String h;
    public String i;
    public String[] l;
    public long j, k;
    public String[] m;

    public final JSONObject a(int max) {
        // b must not be null: the helper calls length() on it, and the resulting
        // NullPointerException escapes these methods, since they catch only JSONException.
        try {
            // The full view holds a, b, c, d, e, j, k, g, h and i. org.json's put with a null
            // value removes the key, so null strings go missing rather than failing.
            return new JSONObject()
                    .put(NPStringFog.decode(""), a)
                    .put(NPStringFog.decode(""), a(b, 128))
                    .put(NPStringFog.decode(""), c)
                    .put(NPStringFog.decode(""), d)
                    .put(NPStringFog.decode(""), e)
                    .put(NPStringFog.decode(""), j)
                    .put(NPStringFog.decode(""), k)
                    .put(NPStringFog.decode(""), g)
                    .put(NPStringFog.decode(""), h)
                    .put(NPStringFog.decode(""), i);
        } catch (JSONException ignored) {
        }
        return null;
    }

    public final JSONObject b(int max) {
        try {
            // The same as a(int) without a, c, d and e.
            return new JSONObject()
                    .put(NPStringFog.decode(""), a(b, 128))
                    .put(NPStringFog.decode(""), j)
                    .put(NPStringFog.decode(""), k)
                    .put(NPStringFog.decode(""), g)
                    .put(NPStringFog.decode(""), h)
                    .put(NPStringFog.decode(""), i);
        } catch (JSONException ignored) {
        }
        return null;
    }

    public final JSONObject c(int max) {
        try {
            // Fields a to d, plus l as one string from Arrays.toString, such as [x, y]; a null l
            // gives the text null.
            return new JSONObject()
                    .put(NPStringFog.decode(""), a)
                    .put(NPStringFog.decode(""), a(b, 128))
                    .put(NPStringFog.decode(""), c)
                    .put(NPStringFog.decode(""), d)
                    .put(NPStringFog.decode(""), Arrays.toString(l));
        } catch (JSONException ignored) {
        }
        return null;
    }

    public final JSONObject d(int max) {
        try {
            // The same as a(int) without g, h and i.
            return new JSONObject()
                    .put(NPStringFog.decode(""), a)
                    .put(NPStringFog.decode(""), a(b, 128))
                    .put(NPStringFog.decode(""), c)
                    .put(NPStringFog.decode(""), d)
                    .put(NPStringFog.decode(""), e)
                    .put(NPStringFog.decode(""), j)
                    .put(NPStringFog.decode(""), k);
        } catch (JSONException ignored) {
        }
        return null;
    }

    public final JSONObject e(int max) {
        try {
            // The short view holds only b, c and f; f appears in no other view.
            return new JSONObject()
                    .put(NPStringFog.decode(""), a(b, 128))
                    .put(NPStringFog.decode(""), c)
                    .put(NPStringFog.decode(""), f);
        } catch (JSONException ignored) {
        }
        return null;
    }

    // Cuts the sequence to at most max characters; a negative max keeps it whole.
    private static CharSequence a(CharSequence content, int max) {
        // With max 128, a 200-character b becomes its first 128 characters, while a 50-character b
        // is returned as it is.
        return max < 0 || max >= content.length() ? content : content.subSequence(0, max);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || w_2.class != obj.getClass()) {
            return false;
        }
        w_2 record = (w_2) obj;
        // Only d and b decide equality, so two records with the same d and b are equal even if
        // every other field differs.
        if (this.d != record.d) {
            return false;
        }
        // Null-safe: two null b values count as equal.
        return this.b != null ? this.b.equals(record.b) : record.b == null;
    }

    @Override
    public final String toString() {
        // Appends each field after a separator string, then passes the text, l's array text and a
        // closing brace to StringBuilderUtils.appendAndBuild; m is not included.
        return StringBuilderUtils.appendAndBuild(new StringBuilder(NPStringFog.decode(""))
                .append(a).append(NPStringFog.decode(""))
                .append(b).append(NPStringFog.decode(""))
                .append(c).append(NPStringFog.decode(""))
                .append(d).append(NPStringFog.decode(""))
                .append(e).append(NPStringFog.decode(""))
                .append(f).append(NPStringFog.decode(""))
                .append(g).append(NPStringFog.decode(""))
                .append(h).append(NPStringFog.decode(""))
                .append(i).append(NPStringFog.decode(""))
                .append(j).append(NPStringFog.decode(""))
                .append(k).append(NPStringFog.decode("")),
                Arrays.toString(l), '}');
    }
}
