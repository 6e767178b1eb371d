// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the surface policy of cameras with session quirks.
package x;

public class m_2 implements k_2 {
}
