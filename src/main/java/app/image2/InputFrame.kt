package app.image2

/** The detector's input made from a camera frame: its size. */
class InputFrame(val width: Int, val height: Int)
