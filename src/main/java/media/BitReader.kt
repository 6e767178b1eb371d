package media

/** Reads bits, high bit first, from a [ByteReader]'s data. */
class BitReader {
    private var data = ByteArray(0)
    private var bitPosition = 0

    /** Starts at [reader]'s position. */
    fun reset(reader: ByteReader) {
        data = reader.data
        bitPosition = reader.position * 8
    }

    fun readBits(count: Int): Int {
        var value = 0
        repeat(count) {
            val index = bitPosition shr 3
            val bit = if (index < data.size) (data[index].toInt() shr (7 - (bitPosition and 7))) and 1 else 0
            value = (value shl 1) or bit
            bitPosition++
        }
        return value
    }

    /** Moves on to the next whole byte. */
    fun byteAlign() {
        bitPosition = (bitPosition + 7) and 7.inv()
    }
}
