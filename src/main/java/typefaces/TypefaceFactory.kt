package typefaces

import android.content.Context
import android.graphics.Typeface
import android.provider.FontsContract

/** Makes typefaces from the fonts a font provider answers with. */
object TypefaceFactory {
    @JvmField
    val impl = TypefaceFactory

    /** The typeface of the first font that matches [style] (weight 700 and up is bold), read through its URI. */
    fun createFromFontInfo(context: Context, fonts: Array<FontsContract.FontInfo>, style: Int): Typeface? {
        val bold = style and Typeface.BOLD != 0
        val font = fonts.firstOrNull { (it.weight >= 700) == bold && it.isItalic == (style and Typeface.ITALIC != 0) }
            ?: fonts.firstOrNull() ?: return null
        return context.contentResolver.openFileDescriptor(font.uri, "r")?.use {
            Typeface.Builder(it.fileDescriptor).build()
        }
    }
}
