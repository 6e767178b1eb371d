package size

/** A requested image size: exact [Pixels], or the original size (app.size.OriginalSize). */
abstract class Size {
    data class Pixels(val width: Int, val height: Int) : Size()
}
