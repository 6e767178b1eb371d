package util

import android.content.Context
import android.provider.FontRequest
import emoji.FontMetadataLoader

/** Makes the emoji font's loader from a source: a context whose font provider request is given. */
object LoaderFactory {
    /** A loader ready to load. */
    class Holder(val loader: FontMetadataLoader)

    /** The loader of the font that [source] (a context and a font request) names; null for any other source. */
    @JvmStatic
    fun create(source: Any?): Holder? {
        val (context, request) = source as? Pair<*, *> ?: return null
        if (context !is Context || request !is FontRequest) return null
        return Holder(FontMetadataLoader(context, request))
    }
}
