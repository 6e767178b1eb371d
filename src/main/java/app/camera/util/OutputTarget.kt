package app.camera.util

import android.util.Size

/** A stream's output: its [size] and image [format]. */
data class OutputTarget(val size: Size, val format: Int)
