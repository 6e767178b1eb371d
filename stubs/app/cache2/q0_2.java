// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the torch control, holding its parts.
package app.cache2;

public class q0_2 {
    public final Object[] parts;

    public q0_2(Object part0, Object part1) {
        parts = new Object[] {part0, part1};
    }
}
