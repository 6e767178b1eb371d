package encoder

/** The color data space of encoded video. */
enum class ColorDataSpace { UNSPECIFIED, STANDARD }
