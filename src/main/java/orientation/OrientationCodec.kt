package orientation

import io.flutter.embedding.engine.systemchannels.PlatformChannel

/** Turns a device orientation into the name the Dart side reads. */
object OrientationCodec {
    @JvmStatic
    fun encode(orientation: PlatformChannel.DeviceOrientation): String = orientation.name
}
