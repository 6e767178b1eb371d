package app.metadata

/** Media metadata being built: its pictures' data by picture type. */
class AbstractCollectionBase {
    val pictures = LinkedHashMap<Int, ByteArray>()

    fun putData(pictureType: Int, data: ByteArray) {
        pictures[pictureType] = data.copyOf()
    }
}
