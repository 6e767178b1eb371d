// Stand-in for a CameraX video quirk (outside code, not on Maven Central): devices whose codecs misreport the sizes
// they support.
package androidx.camera.video.internal.compat.quirk;

public class MediaCodecInfoReportIncorrectInfoQuirk {
}
