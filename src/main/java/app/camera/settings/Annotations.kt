package app.camera.settings

/** String helpers of the camera settings. */
object Annotations {
    /** [prefix], then [value], then [suffix]. */
    @JvmStatic
    fun concat(prefix: String, value: Int, suffix: Char): String = prefix + value + suffix

    /** [prefix], then [value], then [suffix]. */
    @JvmStatic
    fun concat(prefix: String, value: String, suffix: String): String = prefix + value + suffix
}
