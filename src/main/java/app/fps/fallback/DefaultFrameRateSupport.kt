package app.fps.fallback

import app.camera.props.CameraProperties
import app.fps.FrameRateSupport

/** The support read from the camera's characteristics alone. */
class DefaultFrameRateSupport(val properties: CameraProperties) : FrameRateSupport
