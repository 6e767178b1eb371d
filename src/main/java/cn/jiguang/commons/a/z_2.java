/*
 * A plain record of a long, ints and strings with public fields and no logic beyond toString.
 */
package cn.jiguang.commons.a;

import com.quaronia.eqnqt.np.NPStringFog;

public final class z_2 {

    public long a;
    public int b;
    public int c;
    public int d;
    public String e;
    public String f;
    public String g;
    public String h;
    public int i;

    @Override
    public final String toString() {
        // Appends a to h after separator strings, then passes the text, i and a closing string to
        // a_2.o in kotlin.collections.unsigned.
        return kotlin.collections.unsigned.a_2.o(new StringBuilder(NPStringFog.decode(""))
                .append(a).append(NPStringFog.decode("")).append(b)
                .append(NPStringFog.decode("")).append(c).append(NPStringFog.decode(""))
                .append(d).append(NPStringFog.decode("")).append(e)
                .append(NPStringFog.decode("")).append(f)
                .append(NPStringFog.decode("")).append(g)
                .append(NPStringFog.decode("")).append(h)
                .append(NPStringFog.decode("")), i, NPStringFog.decode(""));
    }
}
