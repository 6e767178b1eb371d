// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the focus control (f: whether the alternate metering is used).
package x;

public class g_2 {
    public static boolean f;
    public final Object[] parts;

    public g_2(Object properties, Object provider, Object requestControl, Object exposureControl) {
        parts = new Object[] {properties, provider, requestControl, exposureControl};
    }
}
