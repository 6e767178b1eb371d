/*
 * A function object behind lazy camera-setting values that switches on kind. Kind 12 builds a
 * ServiceContainer from the provider's config and encoder helper. Any other kind checks whether
 * the current camera advertises the logical multi-camera capability. Either result is cast to T
 * unchecked.
 */
package app.async

import android.hardware.camera2.CameraCharacteristics
import app.camera.settings.ServiceProvider
import app.camera.util.NonBlankString
import app.camera.zoom.MultiCameraZoomChecker
import app.dispatch2.ServiceContainer
import dispatch.ServiceEntry

/** Lazy values of the camera settings: kind 12 their service container; kind 0 whether the camera is a logical multi-camera. */
internal class LazyMultiCameraInit<T> private constructor(private val owner: Any, private val kind: Int) : () -> T {
    /**
     * This constructor always uses kind 0, so it takes the capability branch.
     */
    constructor(checker: MultiCameraZoomChecker) : this(checker, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        12 -> {
            val provider = owner as ServiceProvider
            // listOfNotNull drops whichever service is null, so the container holds zero, one or
            // two entries, keyed by runtime class; if both share a class, the later one wins.
            val services = listOfNotNull(provider.config, provider.encoderHelper)
            ServiceContainer(services.associate { it.javaClass to ServiceEntry(it.javaClass, it) })
        }
        else -> {
            val checker = owner as MultiCameraZoomChecker
            val cameraId = checker.cameraSettings.config?.cameraId
            // With no configured camera id, the answer is false and no lookup is made.
            if (cameraId == null) {
                false
            } else {
                // A missing capabilities array also yields false through the == true check.
                val capabilities = checker.cameraRegistry.findConfig(NonBlankString(cameraId))
                    .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) as IntArray?
                capabilities?.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) == true
            }
        }
    } as T

    companion object {
        /**
         * The kind passed here picks the branch in invoke; kind 12 is the branch that reads the
         * owner as a ServiceProvider.
         */
        fun of(provider: ServiceProvider, kind: Int) = LazyMultiCameraInit<Any>(provider, kind)
    }
}

/** The lazy value of kind [kind] of the camera settings [provider]. */
internal fun LazyMultiCameraInit(provider: ServiceProvider, kind: Int): LazyMultiCameraInit<Any> =
    LazyMultiCameraInit.of(provider, kind)
