package loading

import java.io.Closeable

/** A loaded resource, released by [close]. */
class ResourceHandle(private val resource: Closeable) {
    fun close() = resource.close()
}
