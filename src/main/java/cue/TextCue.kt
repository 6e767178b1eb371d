package cue

import android.graphics.Bitmap

/** A subtitle cue: text or a bitmap, placed by fractions of the viewport. */
class TextCue(
    @JvmField val text: CharSequence?,
    @JvmField val bitmap: Bitmap?,
    @JvmField val position: Float,
    @JvmField val positionAnchor: Int,
    @JvmField val line: Float,
    @JvmField val lineType: Int,
    @JvmField val lineAnchor: Int,
    @JvmField val size: Float,
    @JvmField val bitmapHeight: Float
)
