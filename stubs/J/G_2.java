// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the camera's executor configuration, a type.
package J;

public class G_2 {
}
