package camera

import android.graphics.Rect
import android.util.Size

/** The transform of the viewport a surface is shown in. */
class ViewportInfo(rotation: Int, mirrored: Boolean, size: Size, cropRect: Rect) : TransformParams(rotation, mirrored, size, cropRect)
