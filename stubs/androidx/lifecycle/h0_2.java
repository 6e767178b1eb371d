// Stand-in for AndroidX's ViewModelStore under its shrunk name (outside code): a, the view models by key.
package androidx.lifecycle;

import java.util.HashMap;

public class h0_2 {
    public final HashMap<String, b0_2> a = new HashMap<>();
}
