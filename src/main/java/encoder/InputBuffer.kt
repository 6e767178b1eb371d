package encoder

/** An input buffer of a [MediaEncoder] that is being filled. */
class InputBuffer(val index: Int)
