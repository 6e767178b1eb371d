package keys

/** Secret key bytes ([value] is a Bytes). */
class SecretBytes(@JvmField val value: Any?)
