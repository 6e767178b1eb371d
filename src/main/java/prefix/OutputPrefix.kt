package prefix

import bytes.ByteBlock
import java.nio.ByteBuffer

/** The prefixes put before a key's output: none, the legacy one (0x00 and the id) or the standard one (0x01 and the id). */
object OutputPrefix {
    @JvmField
    val EMPTY = ByteBlock(ByteArray(0))

    @JvmStatic
    fun forLegacy(id: Int): ByteBlock = ByteBlock(ByteBuffer.allocate(5).put(0.toByte()).putInt(id).array())

    @JvmStatic
    fun forStandard(id: Int): ByteBlock = ByteBlock(ByteBuffer.allocate(5).put(1.toByte()).putInt(id).array())
}
