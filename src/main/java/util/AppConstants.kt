package util

/** Search helpers of the media code. */
object AppConstants {
    /** The index of the last value at or below [value] in the sorted [list], or 0 when there is none. */
    @JvmStatic
    fun binarySearchFloor(list: TimestampAdjuster, value: Long): Int {
        var low = 0
        var high = list.size - 1
        var found = -1
        while (low <= high) {
            val mid = (low + high) ushr 1
            if (list.get(mid) <= value) {
                found = mid
                low = mid + 1
            } else {
                high = mid - 1
            }
        }
        return maxOf(found, 0)
    }
}
