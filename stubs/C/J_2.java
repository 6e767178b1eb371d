// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the camera configuration, a type.
package C;

public class J_2 {
}
