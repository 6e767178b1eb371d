package app.camera.registry

import app.camera.job.OutputJob

/** An output of a frame: its result, once there, is held by [job]. */
internal abstract class AdIdService {
    val job = OutputJob()
}
