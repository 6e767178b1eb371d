package bytes

/** Bytes that are not changed once made. */
class ByteBlock(@JvmField val array: ByteArray)
