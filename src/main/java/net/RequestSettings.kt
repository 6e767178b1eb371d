package net

/** A request's settings and the stats recorded on it. */
class RequestSettings {
    @JvmField
    val values = HashMap<String, Any?>()

    fun getString(key: String, defaultValue: String?): String? = values[key] as? String ?: defaultValue

    fun getInt(key: String, defaultValue: Int): Int = values[key] as? Int ?: defaultValue

    fun has(key: String): Boolean = values.containsKey(key)
}
