// Stand-in for a CameraX camera2 quirk (outside code, not served): the device fails image captures during video snapshots.
package androidx.camera.camera2.compat.quirk;

public class ImageCaptureFailedForVideoSnapshotQuirk {
}
