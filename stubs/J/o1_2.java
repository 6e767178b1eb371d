// Stand-in for CameraX's use case under its shrunk name (outside code, not served): its attached session
// configuration (p), its session configuration for a second camera (q) and its use-case configuration (i).
package J;

import P.h1_2;
import P.y1_2;

public class o1_2 {
    public final h1_2 p;
    public final h1_2 q;
    public final y1_2 i;

    public o1_2(h1_2 p, h1_2 q, y1_2 i) {
        this.p = p;
        this.q = q;
        this.i = i;
    }
}
