package app.camera.util

import kotlin.reflect.KClass

/** A key with a [name] and the [type] of its values; one key per name, kept in [registry]. */
data class NamedType(val name: String, val type: KClass<*>) {
    companion object {
        @JvmField
        val registry = HashMap<String, NamedType>()
    }
}
