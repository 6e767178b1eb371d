package emoji

import com.google.firebase.messaging.B_2
import flatbuf.MetadataList

/** The [index]th emoji of a metadata repository (a B_2 of kind 12, whose b is the font's metadata list). */
class GlyphEntry(@JvmField val repository: B_2, @JvmField val index: Int) {
    /** The emoji's metadata table: element [index] of the list's field 6 (a vector of tables). */
    fun metadataItem(): MetadataList {
        val list = repository.b as MetadataList
        val field = list.position + list.fieldOffset(6)
        val element = list.buffer.getInt(field) + field + 4 + index * 4
        return MetadataList(list.buffer, element + list.buffer.getInt(element))
    }

    /** The [index]th code point of the emoji's sequence (the item's field 16, a vector of ints). */
    fun codepointAt(index: Int): Int {
        val item = metadataItem()
        val field = item.position + item.fieldOffset(16)
        val vector = item.buffer.getInt(field) + field
        return item.buffer.getInt(vector + 4 + index * 4)
    }
}
