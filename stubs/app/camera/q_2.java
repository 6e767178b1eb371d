// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the camera graph, a type.
package app.camera;

public class q_2 {
}
