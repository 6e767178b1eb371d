package encoder

/** Told that encoding started or failed. */
interface EncoderEvents {
    fun onEncodeStart()

    fun onEncodeError(failure: EncodeFailure)
}
