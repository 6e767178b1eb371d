/*
 * Builds ImageSettings by casting five map entries to Int; a missing key or a value that is not an
 * Int throws at the cast.
 */
package app.util

import android.graphics.Bitmap
import com.quaronia.eqnqt.np.NPStringFog
import settings.ImageSettings

object ImageSettingsParser {
    fun parseImageSettings(params: Map<String, Any>): ImageSettings {
        val width = params[NPStringFog.decode("")] as Int
        val height = params[NPStringFog.decode("")] as Int
        val formatInt = params[NPStringFog.decode("")] as Int
        val quality = params[NPStringFog.decode("")] as Int
        // The tag arrives as an Int and is widened to Long.
        val tag = (params[NPStringFog.decode("")] as Int).toLong()
        val format = when (formatInt) {
            // Only 0 selects JPEG; any other code, such as 1 or -1, selects PNG.
            0 -> Bitmap.CompressFormat.JPEG
            else -> Bitmap.CompressFormat.PNG
        }
        return ImageSettings(width, height, format, quality, tag)
    }
}
