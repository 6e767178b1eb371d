package model

import android.graphics.Point

/** A barcode found in a frame: its [result] and the [corners] of its outline, when known. */
class ScannedCode(val result: Result, val corners: Array<Point>?) {
    /** What the barcode holds. */
    class Result(private val text: String?, val format: Int) {
        fun text(): String? = text
    }
}
