package camera.image

import kotlin.reflect.KClass

/** A camera image that may wrap another: [unwrap] finds the image of a type in the chain. */
interface SourceImage : AutoCloseable {
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> unwrap(type: KClass<T>): T? = if (type.isInstance(this)) this as T else null
}
