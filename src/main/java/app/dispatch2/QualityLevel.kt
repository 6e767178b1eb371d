package app.dispatch2

import android.util.Range

/** The frame-rate range a stream is asked for. */
object QualityLevel {
    @JvmField
    val defaultRange: Range<Int> = Range(30, 30)
}
