// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the exposure control, a type.
package app.cache2;

public class e1_2 {
}
