/*
 * Carries one string and three ints across processes as a Parcelable and turns them into a
 * JSONObject; unlike r_2, it writes every field and has no unset markers.
 */
package cn.jiguang.commons.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public final class t_2 implements Parcelable {

    private String a = "";
    private int b;
    private int c;
    private int d;

    public t_2() {
    }

    public final JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        // a can be null after reading a Parcel, because readString returns null for a string
        // written as null, so a null a is written as the empty string.
        json.put(NPStringFog.decode(""), a == null ? "" : a);
        json.put(NPStringFog.decode(""), b);
        json.put(NPStringFog.decode(""), c);
        json.put(NPStringFog.decode(""), d);
        return json;
    }

    public final String b() {
        return a;
    }

    public final int c() {
        return b;
    }

    public static final Creator<t_2> CREATOR = new u_2();

    /**
     * Reads a, b, c and d in the same order that writeToParcel writes them.
     */
    public t_2(Parcel in) {
        a = in.readString();
        b = in.readInt();
        c = in.readInt();
        d = in.readInt();
    }

    public final void a(int count) {
        this.b = count;
    }

    public final void b(int total) {
        this.c = total;
    }

    public final void c(int index) {
        this.d = index;
    }

    public final void a(String label) {
        if (label == null) {
            label = "";
        }
        this.a = label;
    }

    /**
     * d() returns field c, the value set by b(int); e() below returns field d, the value set by
     * c(int).
     */
    public final int d() {
        return c;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final int e() {
        return d;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(a);
        parcel.writeInt(b);
        parcel.writeInt(c);
        parcel.writeInt(d);
    }
}
