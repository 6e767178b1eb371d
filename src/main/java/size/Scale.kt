package size

/** How an image fits a size: filling it, or fitting in it. */
enum class Scale { FILL, FIT }
