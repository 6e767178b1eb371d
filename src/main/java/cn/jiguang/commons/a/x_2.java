/*
 * Six public string fields with a toString that appends a to e after separator strings, then
 * passes the text, f and a closing string to a_2.p in kotlin.collections.unsigned.
 */
package cn.jiguang.commons.a;

import com.quaronia.eqnqt.np.NPStringFog;

public final class x_2 {

    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;

    @Override
    public final String toString() {
        return kotlin.collections.unsigned.a_2.p(new StringBuilder(NPStringFog.decode(""))
                .append(a).append(NPStringFog.decode("")).append(b)
                .append(NPStringFog.decode("")).append(c)
                .append(NPStringFog.decode("")).append(d)
                .append(NPStringFog.decode("")).append(e)
                .append(NPStringFog.decode("")), f, NPStringFog.decode(""));
    }
}
