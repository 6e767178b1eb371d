package app.codec2

import model.ScannedCode

/** Turns found barcodes into the maps the Dart side reads. */
object BarcodeMapper {
    @JvmStatic
    fun toMap(code: ScannedCode): Map<String, Any?> = mapOf(
        "rawValue" to code.result.text(),
        "format" to code.result.format,
        "corners" to code.corners?.map { mapOf("x" to it.x, "y" to it.y) },
    )
}
