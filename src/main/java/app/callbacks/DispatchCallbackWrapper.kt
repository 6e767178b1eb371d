package app.callbacks

import app.camera.pipeline.CameraQuirks
import app.camera.pipeline.ConfigHolder
import app.camera.props.CameraProperties
import app.camera.registry.CameraManagerWrapper
import app.inject.Provider
import app.wiring.Quirks
import app.wiring.QuirksHolder

/**
 * The switching provider of a camera's bindings ([CameraQuirks]): 3 the camera's properties, 7 its quirks.
 * The camera library's device quirk table isn't rebuilt, so no quirk is listed. The others are unknown and fail.
 */
class DispatchCallbackWrapper(
    private val holder: ConfigHolder,
    @Suppress("UNUSED_PARAMETER") unused: Int,
    private val id: Int,
    private val quirks: CameraQuirks
) : Provider<Any?> {
    override fun get(): Any? = when (id) {
        3 -> quirks.context.cameraId.let {
            CameraProperties(it, CameraManagerWrapper.characteristicsOf(holder.getCameraInfo(), it))
        }
        7 -> QuirksHolder(Quirks(emptyList()))
        else -> throw AssertionError(id)
    }
}
