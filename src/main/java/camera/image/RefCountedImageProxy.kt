package camera.image

import app.auth.SecureKeyManager
import kotlin.reflect.KClass

/** An image shared by reference count: each [acquire] needs a [close]; the last close releases the image through [release]. */
class RefCountedImageProxy(val image: SourceImage, private val release: SecureKeyManager) : SourceImage {
    private var count = 1

    /** One more reference; null once the image is released. */
    fun acquire(): RefCountedImageProxy? = synchronized(this) {
        if (count == 0) null else this.also { count++ }
    }

    override fun close() {
        val last = synchronized(this) {
            if (count == 0) return
            --count == 0
        }
        if (last) release.shutdown()
    }

    override fun <T : Any> unwrap(type: KClass<T>): T? = super.unwrap(type) ?: image.unwrap(type)
}
