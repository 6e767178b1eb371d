// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the use case's threads.
package y;

public class h_2 {
    public final Object[] parts;

    public h_2(d_2 first, Object graph, Object dispatcher, d_2 second) {
        parts = new Object[] {first, graph, dispatcher, second};
    }
}
