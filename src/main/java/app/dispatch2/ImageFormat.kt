package app.dispatch2

/** The formats of a camera stream: private (GPU) or YUV. */
enum class ImageFormat { PRIV, YUV }
