// Stand-in for a CameraX video quirk (outside code, not on Maven Central): a type looked up in the device quirks.
package androidx.camera.video.internal.compat.quirk;

public class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk {
}
