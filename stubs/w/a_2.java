// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the camera's quirks.
package w;

import java.util.HashSet;
import java.util.Set;

public class a_2 {
    public final Quirks quirks = new Quirks();

    public Quirks a() {
        return quirks;
    }

    /** The quirks a camera has, by class. */
    public static class Quirks {
        public final Set<Class<?>> present = new HashSet<>();

        public boolean a(Class<?> quirk) {
            return present.contains(quirk);
        }
    }
}
