// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the surface policy.
package x;

public interface k_2 {
}
