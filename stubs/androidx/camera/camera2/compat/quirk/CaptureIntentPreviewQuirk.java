// Stand-in for a CameraX camera2 quirk (outside code, not served): c() tells whether the device's workaround uses the preview capture intent.
package androidx.camera.camera2.compat.quirk;

public interface CaptureIntentPreviewQuirk {
    boolean c();
}
