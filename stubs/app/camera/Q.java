// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the request queue, a type.
package app.camera;

public class Q {
}
