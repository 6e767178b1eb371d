// Stand-in for AndroidX fragment's animation info under its shrunk name (outside code, not served as a jar): c, the
// operation it animates, whose effect a is told (c) when the animation ends.
package androidx.fragment.app;

public class f_2 {
    public final Operation c;

    public f_2(Operation operation) {
        c = operation;
    }

    public static class Operation {
        public final Effect a;

        public Operation(Effect effect) {
            a = effect;
        }
    }

    /** Told that an animation ended. */
    public interface Effect {
        void c(f_2 info);
    }
}
