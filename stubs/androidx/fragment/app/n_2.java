// Stand-in for AndroidX fragment's shared-element state under its shrunk name (outside code, not served as a jar):
// o, the shared elements by name, and n, whether the transition is a pop.
package androidx.fragment.app;

import java.util.Map;

public class n_2 {
    public final Map<String, Object> o;
    public final boolean n;

    public n_2(Map<String, Object> sharedElements, boolean pop) {
        o = sharedElements;
        n = pop;
    }
}
