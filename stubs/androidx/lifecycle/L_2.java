// Stand-in for AndroidX lifecycle's ProcessLifecycleOwner under its shrunk name (outside code, not served as a jar):
// a: started activities, b: resumed activities, c: pause sent, d: stop sent, f: its lifecycle registry.
package androidx.lifecycle;

public class L_2 {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public final Registry f = new Registry();

    /** The registry's state: the last lifecycle event it handled. */
    public static class Registry {
        public Lifecycle.Event last;

        public void f(Lifecycle.Event event) {
            last = event;
        }
    }
}
