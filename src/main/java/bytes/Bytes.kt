package bytes

/** Bytes that are not changed once made. */
class Bytes(@JvmField val array: ByteArray)
