// Stand-in for CameraX's use-case capture type under its shrunk name (outside code, not served).
package P;

public enum A1_2 {
    METERING_REPEATING
}
