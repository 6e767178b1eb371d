// Stand-in for AndroidX fragment's transition info under its shrunk name (outside code, not served as a jar): c, its
// fragment.
package androidx.fragment.app;

public class G0_2 {
    public final Fragment c;

    public G0_2(Fragment fragment) {
        c = fragment;
    }
}
