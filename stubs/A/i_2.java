// Stand-in for a camera2 interop option of CameraX under its shrunk name (outside code, not served): a session option key.
package A;

public final class i_2 {
    public static final Object a = new Object();

    private i_2() {
    }
}
