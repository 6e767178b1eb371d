package app.registry

import android.util.SparseArray

import app.signin.ImageCompressionCodec

object TypeRegistry {
    @JvmField
    val entries = SparseArray<ImageCompressionCodec>()

    @JvmStatic
    fun register(codec: ImageCompressionCodec) {
        entries.append(codec.type, codec)
    }
}
