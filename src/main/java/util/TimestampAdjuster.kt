/*
 * Stores longs in an array that doubles when full, and reads them back by index with bounds
 * checks.
 */
package util

/** A growable list of longs (times or positions). */
class TimestampAdjuster {
    @JvmField
    var size = 0
    private var values = LongArray(32)

    fun add(value: Long) {
        if (size == values.size) values = values.copyOf(size * 2)
        values[size++] = value
    }

    fun get(index: Int): Long {
        // The check is against size, not capacity, so unfilled slots stay unreadable.
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("$index, size $size")
        return values[index]
    }
}
