/*
 * Holds three arbitrary values and turns them, on demand, into an IllegalArgumentException whose
 * message mixes their string forms with fixed text. Nothing is thrown here; the caller decides
 * whether to throw.
 */
package app.camera3;

import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ArgumentErrorFactory {
    public final Object first;
    public final Object second;
    public final Object third;

    public ArgumentErrorFactory(Object a, Object b, Object c) {
        this.first = a;
        this.second = b;
        this.third = c;
    }

    public final IllegalArgumentException buildException() {
        Object first = this.first;
        // The first value is rendered twice, before and after the second; String.valueOf turns
        // null into the text "null" instead of failing.
        String prefixA = String.valueOf(first);
        String firstStr = String.valueOf(this.second);
        String secondStr = String.valueOf(first);
        String suffixA = String.valueOf(this.third);
        String msg = StringFormatter.builderOf(NPStringFog.decode(""), prefixA, NPStringFog.decode(""), firstStr, NPStringFog.decode(""))
                .append(secondStr)
                .append(NPStringFog.decode(""))
                .append(suffixA)
                .toString();
        return new IllegalArgumentException(msg);
    }
}
