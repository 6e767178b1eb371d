package codecs

/** A media codec the encoders use. */
interface CodecBase
