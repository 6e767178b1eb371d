package prefixes

import bytes.Bytes
import java.nio.ByteBuffer

/** The prefixes put before a key's output: none, the compat one (0x00 and the id) or the standard one (0x01 and the id). */
object OutputPrefixes {
    @JvmField
    val NONE = Bytes(ByteArray(0))

    @JvmStatic
    fun compat(id: Int): Bytes = Bytes(ByteBuffer.allocate(5).put(0.toByte()).putInt(id).array())

    @JvmStatic
    fun standard(id: Int): Bytes = Bytes(ByteBuffer.allocate(5).put(1.toByte()).putInt(id).array())
}
