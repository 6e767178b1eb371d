// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the flash control.
package x;

public interface y_2 {
}
