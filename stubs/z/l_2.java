// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the state adapter, a type.
package z;

public class l_2 {
}
