package encoder

/** The encoder service that the camera settings hold. */
class EncoderHelper
