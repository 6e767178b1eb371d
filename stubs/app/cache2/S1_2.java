// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the session processor, holding its parts.
package app.cache2;

public class S1_2 {
    public final Object[] parts;

    public S1_2(Object part0, Object part1, Object part2, Object part3) {
        parts = new Object[] {part0, part1, part2, part3};
    }
}
