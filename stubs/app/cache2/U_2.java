// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the camera control, holding its parts.
package app.cache2;

public class U_2 {
    public final Object[] parts;

    public U_2(Object part0, Object part1, Object part2, Object part3, Object part4, Object part5, Object part6, Object part7, Object part8, Object part9) {
        parts = new Object[] {part0, part1, part2, part3, part4, part5, part6, part7, part8, part9};
    }
}
