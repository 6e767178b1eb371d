package app.fps.ranged

import android.util.Range
import app.camera.props.CameraProperties
import app.fps.FrameRateSupport

/** The support of a camera that names its [range]. */
class RangedFrameRateSupport(val properties: CameraProperties, val range: Range<*>) : FrameRateSupport
