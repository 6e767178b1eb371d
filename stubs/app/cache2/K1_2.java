// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the use case's surface graph, holding its parts.
package app.cache2;

public class K1_2 {
    public final Object[] parts;

    public K1_2(Object part0, Object part1) {
        parts = new Object[] {part0, part1};
    }
}
