package app.camera.pipeline

/** Provides a camera repository's value, made once by [factory]. */
class CameraRepositoryHolder(factory: () -> Any?) {
    private val value by lazy(factory)

    fun get(): Any? = value
}
