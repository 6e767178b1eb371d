package collect

import java.util.Collections

/** Builds maps that can't be changed. */
object FrozenMaps {
    /** The map of the first [size] key-value pairs laid out in [keysAndValues]; [builder] is unused. */
    @JvmStatic
    fun create(size: Int, keysAndValues: Array<Any?>, builder: Any?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (i in 0 until size) map[keysAndValues[2 * i] as String] = keysAndValues[2 * i + 1] as String
        return Collections.unmodifiableMap(map)
    }
}
