/*
 * Cue fields are set one by one on this mutable builder, then copied into an immutable TextCue by
 * build.
 */
package cue

import android.graphics.Bitmap

/** Builds a [TextCue]. */
class TextCueBuilder {
    @JvmField var text: CharSequence? = null
    @JvmField var bitmap: Bitmap? = null
    @JvmField var position = 0f
    @JvmField var positionAnchor = 0
    @JvmField var line = 0f
    @JvmField var lineType = 0
    @JvmField var lineAnchor = 0
    @JvmField var size = 0f
    @JvmField var bitmapHeight = 0f

    /**
     * Each call makes a new cue from the fields' current values; any field left unset stays zero
     * or null.
     */
    fun build() = TextCue(text, bitmap, position, positionAnchor, line, lineType, lineAnchor, size, bitmapHeight)
}
