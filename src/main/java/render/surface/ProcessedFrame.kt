package render.surface

import android.graphics.Matrix
import android.graphics.Rect
import android.util.Size
import capture.ClosableFrame
import imaging.ExifData
import metadata.CaptureMetadata

/** A captured frame ready to be saved: its EXIF data, format, size after turning, crop, rotation and matrix. */
class ProcessedFrame(
    val frame: ClosableFrame,
    val exif: ExifData?,
    val format: Int,
    val size: Size,
    val cropRect: Rect,
    val rotationDegrees: Int,
    val sensorMatrix: Matrix,
    val metadata: CaptureMetadata,
)
