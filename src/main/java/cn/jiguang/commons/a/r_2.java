/*
 * Holds one record of ints, strings and lists, sends it between processes through Android's
 * Parcel, and turns it into a JSONObject with a(). The setters fill the fields, and a() writes
 * only the fields that hold a set value. The Parcel constructor reads the fields back in exactly
 * the order writeToParcel writes them. Fields a and h travel only through the Parcel: no setter
 * here fills them, and a() leaves them out.
 */
package cn.jiguang.commons.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class r_2 implements Parcelable {

    private String a = "";
    /**
     * -1 marks b as unset. a() writes b only when b >= 0, so after a(0) the key appears with 0,
     * while the default -1 leaves it out.
     */
    private int b = -1;
    private String c = "";
    private List<Integer> d = new ArrayList<>();
    private String e = "";
    private List<String> f = new ArrayList<>();
    /**
     * Integer.MIN_VALUE marks g as unset, so a() writes any other value, negative ones included.
     */
    private int g = Integer.MIN_VALUE;
    private int h;
    private int i;
    private int j;
    private int k;
    private List<String> l = new ArrayList<>();
    private List<String> m = new ArrayList<>();

    public r_2() {
    }

    public final JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        if (b >= 0) {
            json.put(NPStringFog.decode(""), b);
        }
        if (c != null && !c.isEmpty()) {
            json.put(NPStringFog.decode(""), c);
        }
        // Lists are checked for null as well as emptiness because a list read back from a Parcel
        // can be null.
        if (d != null && !d.isEmpty()) {
            JSONArray array = new JSONArray();
            for (Integer id : d) {
                array.put(id);
            }
            json.put(NPStringFog.decode(""), array);
        }
        if (e != null && !e.isEmpty()) {
            json.put(NPStringFog.decode(""), e);
        }
        if (f != null && !f.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String tag : f) {
                array.put(tag);
            }
            json.put(NPStringFog.decode(""), array);
        }
        if (g != Integer.MIN_VALUE) {
            json.put(NPStringFog.decode(""), g);
        }
        // i and j are written only when positive, so 0 and negative values both count as absent.
        if (i > 0) {
            json.put(NPStringFog.decode(""), i);
        }
        if (j > 0) {
            json.put(NPStringFog.decode(""), j);
        }
        // k is the only value written every time, even at its default of 0.
        json.put(NPStringFog.decode(""), k);
        if (l != null && !l.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String key : l) {
                array.put(key);
            }
            json.put(NPStringFog.decode(""), array);
        }
        if (m != null && !m.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String value : m) {
                array.put(value);
            }
            json.put(NPStringFog.decode(""), array);
        }
        return json;
    }

    public final int b() {
        return b;
    }

    public final String c() {
        return c;
    }

    public final List<Integer> d() {
        return d;
    }

    public final String e() {
        return e;
    }

    public static final Creator<r_2> CREATOR = new s_2();

    /**
     * Must read the same types in the same order that writeToParcel writes them; shifting one read
     * misaligns every later field.
     */
    public r_2(Parcel in) {
        a = in.readString();
        b = in.readInt();
        c = in.readString();
        d = new ArrayList<>();
        // readList appends into an existing list, so d must be created first.
        in.readList(d, Integer.class.getClassLoader());
        e = in.readString();
        f = in.createStringArrayList();
        g = in.readInt();
        h = in.readInt();
        i = in.readInt();
        j = in.readInt();
        k = in.readInt();
        l = in.createStringArrayList();
        m = in.createStringArrayList();
    }

    public final void a(int type) {
        this.b = type;
    }

    public final void a(String content) {
        // Null becomes the empty string, which a() then leaves out.
        if (content == null) {
            content = "";
        }
        this.c = content;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here and in a(); the
     * same holds for b(List) and c(List).
     */
    public final void a(List<Integer> ids) {
        this.d = ids;
    }

    public final void b(String extra) {
        if (extra == null) {
            extra = "";
        }
        this.e = extra;
    }

    public final void b(List<String> tags) {
        this.f = tags;
    }

    public final void b(int code) {
        this.g = code;
    }

    public final void c(int rank) {
        this.i = rank;
    }

    public final void d(int level) {
        this.j = level;
    }

    public final void e(int status) {
        this.k = status;
    }

    public final void c(List<String> values) {
        this.m = values;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(a);
        parcel.writeInt(b);
        parcel.writeString(c);
        parcel.writeList(d);
        parcel.writeString(e);
        parcel.writeStringList(f);
        parcel.writeInt(g);
        parcel.writeInt(h);
        parcel.writeInt(this.i);
        parcel.writeInt(j);
        parcel.writeInt(k);
        parcel.writeStringList(l);
        parcel.writeStringList(m);
    }

    public final List<String> f() {
        return f;
    }

    public final int g() {
        return g;
    }

    /**
     * From here the getter names run one letter behind the fields: h() returns i, i() returns j,
     * j() returns k, k() returns l and l() returns m.
     */
    public final int h() {
        return i;
    }

    public final int i() {
        return j;
    }

    public final int j() {
        return k;
    }

    public final List<String> k() {
        return l;
    }

    public final List<String> l() {
        return m;
    }
}
