/*
 * Finds the 'meta' table in an OpenType font's table directory, then its 'Emji' data map, and
 * reads that map's data as a flatbuffer metadata list; either lookup failing throws IOException.
 */
package support

import flatbuf.MetadataList
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Reads the emoji metadata that an OpenType font carries in its 'meta' table, under the tag 'Emji'. */
object MetadataReader {
    private const val META_TAG = 0x6D657461 // 'meta'
    private const val EMOJI_TAG = 0x456D6A69 // 'Emji'

    @JvmStatic
    @Throws(IOException::class)
    fun read(font: ByteBuffer): MetadataList {
        // A duplicate reads with its own position, so the caller's buffer position is left as it
        // was.
        val data = font.duplicate().order(ByteOrder.BIG_ENDIAN)
        // The table count sits at byte 4; 16-byte table records follow the 12-byte header, each
        // with its offset at +8.
        val tables = data.getShort(4).toInt() and 0xFFFF
        var meta = -1L
        for (i in 0 until tables) {
            val record = 12 + i * 16
            if (data.getInt(record) == META_TAG) {
                meta = data.getInt(record + 8).toLong() and 0xFFFFFFFFL
            }
        }
        if (meta < 0) throw IOException("Cannot read metadata.")
        // The data map count is at +12 of the meta table; its 12-byte maps start at +16, each with
        // a tag, then a table-relative offset.
        val maps = data.getInt(meta.toInt() + 12)
        for (i in 0 until maps) {
            val map = meta.toInt() + 16 + i * 12
            if (data.getInt(map) == EMOJI_TAG) {
                data.position((meta + (data.getInt(map + 4).toLong() and 0xFFFFFFFFL)).toInt())
                return MetadataList.getRootAsMetadataList(data)
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
