// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the torch-as-flash control, holding its parts.
package app.camera.zoom;

public class W_2 implements x.y_2 {
    public final Object[] parts;

    public W_2(Object quirks, Object cameraHandle, Object zoomControl) {
        parts = new Object[] {quirks, cameraHandle, zoomControl};
    }
}
