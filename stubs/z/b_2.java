// Stand-in for a CameraX configuration option under its shrunk name (outside code, not served): the stream-use-case option key.
package z;

public final class b_2 {
    public static final Object T = new Object();

    private b_2() {
    }
}
