/*
 * Registers codecs in a sparse array keyed by their type, and registering a type again replaces
 * the earlier codec.
 */
package app.registry

import android.util.SparseArray

import codec.ImageCompressionCodec

object TypeRegistry {
    @JvmField
    val entries = SparseArray<ImageCompressionCodec>()

    @JvmStatic
    fun register(codec: ImageCompressionCodec) {
        entries.append(codec.type, codec)
    }
}
