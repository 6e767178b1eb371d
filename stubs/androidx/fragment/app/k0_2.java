// Stand-in for AndroidX fragment's saved fragment-manager state (outside code, shrunk names): active (a) and added (b)
// fragments, back stack (c) and its index (d), primary fragment (e), saved back-stack keys (f) and states (g),
// launched fragments (h).
package androidx.fragment.app;

import java.util.ArrayList;

public final class k0_2 {
    public ArrayList<String> a;
    public ArrayList<String> b;
    public Object[] c;
    public int d;
    public String e;
    public ArrayList<String> f;
    public ArrayList<Object> g;
    public ArrayList<Object> h;

    public k0_2(int kind) {
    }
}
