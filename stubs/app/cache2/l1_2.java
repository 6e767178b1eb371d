// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the use case's camera, holding its parts.
package app.cache2;

public class l1_2 {
    public final Object[] parts;

    public l1_2(Object part0, Object part1, Object part2, Object part3, Object part4, Object part5) {
        parts = new Object[] {part0, part1, part2, part3, part4, part5};
    }
}
