// Stand-in for CameraX's use-case configuration under its shrunk name (outside code, not served): its capture type (m()).
package P;

public class y1_2 {
    private final A1_2 captureType;

    public y1_2(A1_2 captureType) {
        this.captureType = captureType;
    }

    public A1_2 m() {
        return captureType;
    }
}
