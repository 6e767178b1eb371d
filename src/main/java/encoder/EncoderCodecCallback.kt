package encoder

/** The codec callback of a [MediaEncoder]; once [stopped], it hands nothing on. */
class EncoderCodecCallback(val encoder: MediaEncoder) {
    @Volatile
    var stopped = false
}
