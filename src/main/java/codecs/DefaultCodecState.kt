package codecs

/** The capabilities of a codec that reported none. */
class DefaultCodecState
