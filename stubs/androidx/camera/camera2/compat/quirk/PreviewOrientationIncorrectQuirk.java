// Stand-in for a CameraX camera2 quirk (outside code, not on Maven Central): a type looked up in a camera's quirks.
package androidx.camera.camera2.compat.quirk;

public class PreviewOrientationIncorrectQuirk {
}
