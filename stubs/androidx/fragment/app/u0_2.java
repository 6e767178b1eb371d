// Stand-in for AndroidX fragment's transition helper under its shrunk name (outside code, not served as a jar): tells
// the entering or exiting fragment's shared-element callback of the shared elements (a).
package androidx.fragment.app;

import java.util.Map;

public final class u0_2 {
    public static Map<String, Object> lastShared;

    public static void a(Fragment inFragment, Fragment outFragment, Map<String, Object> sharedElements, boolean pop) {
        lastShared = sharedElements;
    }
}
