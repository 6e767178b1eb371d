// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the camera properties, a type.
package z;

public class k_2 {
}
