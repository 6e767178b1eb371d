package app.camera.settings

import app.annotation.AnnotatedKey
import app.callbacks.DispatchCallbackWrapper
import app.camera.pipeline.CameraQuirks
import app.camera.pipeline.ConfigHolder
import app.inject.CachingProvider
import app.inject.InstanceProvider
import app.codec2.IntEncoding
import app.codec2.ProtoField

/** String helpers of the camera settings, annotation maps of encoded fields, and the camera's binding providers. */
object Annotations {
    /** [prefix], then [value], then [suffix]. */
    @JvmStatic
    fun concat(prefix: String, value: Int, suffix: Char): String = prefix + value + suffix

    /** [prefix], then [value], then [suffix]. */
    @JvmStatic
    fun concat(prefix: String, value: String, suffix: String): String = prefix + value + suffix

    /** An annotation map holding [annotation] under its [type]. */
    @JvmStatic
    fun mapOf(type: Class<*>, annotation: Any): Map<Class<*>, Any> = hashMapOf(type to annotation)

    /** The field of [builder] with the protobuf tag [tag]. */
    @JvmStatic
    fun withTag(tag: Int, builder: AnnotatedKey.Builder): AnnotatedKey =
        builder.withProperty(ProtoField(tag, IntEncoding.DEFAULT)).build()

    /** Binding [id] of the camera [quirks], made once. */
    @JvmStatic
    fun provide(holder: ConfigHolder, quirks: CameraQuirks, id: Int): InstanceProvider =
        CachingProvider<Any>().also { it.delegate = DispatchCallbackWrapper(holder, 0, id, quirks) }
}
