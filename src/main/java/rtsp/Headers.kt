package rtsp

import collect.FrozenList
import java.util.Locale

/** A message's headers, names compared without case. */
class Headers(builder: HeadersBuilder) {
    val multimap = Multimap(LinkedHashMap(builder.entries))

    /** The last value of the header [name], or null. */
    fun value(name: String): String? = multimap.get(canonicalName(name)).lastOrNull()

    /** Each header name with its values. */
    class Multimap(val map: Map<String, List<String>>) {
        fun get(name: String): FrozenList<String> = FrozenList.copyOf(map[canonicalName(name)] ?: emptyList())
    }

    companion object {
        @JvmStatic
        fun canonicalName(name: String): String = name.lowercase(Locale.US)
    }
}
