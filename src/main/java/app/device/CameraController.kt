package app.device

import app.pipeline.CameraPipeline

/** Controls a camera through its [core]'s pipeline. */
class CameraController(@JvmField val core: Core) {
    class Core(@JvmField val pipeline: CameraPipeline)
}
