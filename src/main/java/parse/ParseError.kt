package parse

/** A message didn't follow its format. */
class ParseError(message: String, cause: Throwable?) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun malformed(message: String, cause: Throwable?) = ParseError(message, cause)
    }
}
