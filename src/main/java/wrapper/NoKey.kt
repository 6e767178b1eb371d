package wrapper

/** No source could be resolved. */
object NoKey : CipherKeys
