// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): its defaults: the flash control i and the surface policy e.
package x;

public final class b_2 {
    public static final y_2 i = new y_2() {
    };
    public static final k_2 e = new k_2() {
    };
}
