// Stand-in for AndroidX's ViewModel under its shrunk name (outside code, not on Maven Central): b clears it.
package androidx.lifecycle;

public class b0_2 {
    public boolean cleared;

    public void b() {
        cleared = true;
    }
}
