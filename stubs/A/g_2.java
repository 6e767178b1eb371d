// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the zoom control, a type.
package A;

public class g_2 {
}
