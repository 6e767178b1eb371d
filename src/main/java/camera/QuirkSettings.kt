package camera

import quirks.QuirkRegistry

/** The device quirks in force (those of [QuirkRegistry]). */
object QuirkSettings {
    fun <T> get(type: Class<T>): T? = QuirkRegistry.quirks.get(type)
}
