package flatbuf

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The emoji metadata table, a flat buffer table at [position] in [buffer] (little-endian). */
class MetadataList(buffer: ByteBuffer, @JvmField val position: Int) {
    @JvmField
    val buffer: ByteBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN)

    /** Where the field at [vtableOffset] lies, relative to the table, or 0 when the table lacks it. */
    fun fieldOffset(vtableOffset: Int): Int {
        val vtable = position - buffer.getInt(position)
        return if (vtableOffset < buffer.getShort(vtable)) buffer.getShort(vtable + vtableOffset).toInt() else 0
    }

    companion object {
        /** The root table of the flat buffer that starts at the buffer's position. */
        @JvmStatic
        fun getRootAsMetadataList(buffer: ByteBuffer): MetadataList {
            val data = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)
            return MetadataList(data, data.getInt(data.position()) + data.position())
        }
    }
}
