// Stand-in for CameraX's session configuration under its shrunk name (outside code, not served): the surfaces of a
// use case, its capture configuration (template type c, options b) and an optional extra output (b); error listeners.
package P;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class h1_2 {
    private final List<o0_2> surfaces;
    public final Capture g;
    public final Output b;
    public final List<ErrorListener> errorListeners = new ArrayList<>();

    public h1_2(List<o0_2> surfaces, Capture g, Output b) {
        this.surfaces = Collections.unmodifiableList(new ArrayList<>(surfaces));
        this.g = g;
        this.b = b;
    }

    /** The surfaces of this configuration. */
    public List<o0_2> b() {
        return surfaces;
    }

    /** A capture configuration: its template type and options. */
    public static final class Capture {
        public final int c;
        public final Options b;

        public Capture(int c, Options b) {
            this.c = c;
            this.b = b;
        }
    }

    /** Options by key. */
    public static final class Options {
        public final Map<Object, Object> N = new HashMap<>();

        public Object f(Object option) {
            return N.get(option);
        }
    }

    /** An extra output of a session: its surface. */
    public static final class Output {
        private final o0_2 surface;

        public Output(o0_2 surface) {
            this.surface = surface;
        }

        public o0_2 f() {
            return surface;
        }
    }

    /** Told when a session's surface must be set up again. */
    public interface ErrorListener {
        void onError(h1_2 config, int error);
    }
}
