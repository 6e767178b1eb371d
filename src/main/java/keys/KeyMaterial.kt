package keys

/** Secret key bytes ([bytes] is a ByteBlock). */
class KeyMaterial(@JvmField val bytes: Any?)
