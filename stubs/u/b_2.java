// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): a request, a type.
package u;

public class b_2 {
}
