// Stand-in for an indexed table under its shrunk name (outside code, not served): its entries by index and by key.
package p8;

import java.util.Map;

public class c_2 {
    public final a_2[] a;
    public final Map<Object, Object> b;

    public c_2(a_2[] entries, Map<Object, Object> byKey) {
        a = entries;
        b = byKey;
    }
}
