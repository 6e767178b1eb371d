// Stand-in for a CameraX quirk (outside code, not on Maven Central): devices whose captures ignore the rotation option.
package androidx.camera.core.internal.compat.quirk;

public class ImageCaptureRotationOptionQuirk {
}
