// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): a supplier of the configuration's values.
package y;

public class d_2 {
    public final c_2.Config config;
    public final int kind;

    public d_2(c_2.Config config, int kind) {
        this.config = config;
        this.kind = kind;
    }
}
