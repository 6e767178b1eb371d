/*
 * Returns one shared NamedType per name from NamedType.registry, creating it on first request
 * while holding a lock on the registry.
 */
package app.util

import app.camera.util.NamedType
import com.quaronia.eqnqt.np.NPStringFog
import kotlin.reflect.KClass

object ClassCacheUtil {
    fun getOrCreateKey(name: String, type: KClass<*>): NamedType {
        synchronized(NamedType.registry) {
            val key = NamedType.registry.getOrPut(name) { NamedType(name, type) }
            // A repeat request with the same name but a different type fails with
            // IllegalStateException.
            check(key.type == type) { NPStringFog.decode("") }
            return key
        }
    }
}
