/*
 * Decides whether a zoom request should go ahead on a logical multi-camera. It reads which
 * physical camera a capture result reports as active, then compares that camera's maximum zoom,
 * divided by a divisor from its dimensions, against 1.0. Missing support, an old API, missing
 * result data or a failed ratio computation all answer true.
 */
package app.camera.zoom

import android.hardware.camera2.CaptureResult
import android.os.Build
import android.util.Log
import app.async.LazyMultiCameraInit
import app.cache2.CaptureRequestBlock
import app.camera.registry.CameraManagerWrapper
import app.camera.settings.ServiceProvider
import app.camera.util.NonBlankString
import com.quaronia.eqnqt.np.NPStringFog

internal class MultiCameraZoomChecker : ZoomChecker {

    internal val cameraSettings: ServiceProvider
    internal val cameraRegistry: CameraManagerWrapper
    private val zoomCalculator: ZoomRatioCalculator
    
    /**
     * Computed on first read by LazyMultiCameraInit with this instance, so the constructor assigns
     * every other field before creating it.
     */
    private val supportLazy: Lazy<Boolean>
    
    override val isUnsupported: Boolean
        get() = !supportLazy.value

    constructor(
        cameraSettings: ServiceProvider,
        cameraRegistry: CameraManagerWrapper,
        zoomCalculator: ZoomRatioCalculator
    ) {
        this.cameraSettings = cameraSettings
        this.cameraRegistry = cameraRegistry
        this.zoomCalculator = zoomCalculator
        this.supportLazy = lazy(LazyMultiCameraInit(this))
    }

    override suspend fun checkZoom(
        block: CaptureRequestBlock
    ): Boolean {
        val tag = NPStringFog.decode("")
        Log.d(tag, NPStringFog.decode("") + supportLazy.value)
        if (!supportLazy.value) return true

        // the active physical camera id is only reported from API 29 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.w(tag, NPStringFog.decode(""))
            return true
        }

        // The capture block runs only after the support and API checks pass; a null result allows
        // the request.
        val result = block()
            ?: return true.also {
                Log.w(tag, NPStringFog.decode(""))
            }
        val key = CaptureResult.LOGICAL_MULTI_CAMERA_ACTIVE_PHYSICAL_ID
        val physicalId = result[key]
            ?: return true.also {
                Log.w(tag, NPStringFog.decode(""))
            }

        val config = cameraRegistry.findConfig(NonBlankString(physicalId))
        // A failure in maxZoom, or a scaleDivisor failure rewrapped as IllegalStateException, is
        // logged and becomes null. For example, maxZoom 3.0 with divisor 2.0 gives 1.5.
        val maxPhysicalRatio = try {
            val maxZoom = zoomCalculator.maxZoom(config)
            val divisor = try {
                ZoomRatioCalculator.scaleDivisor(
                    ZoomRatioCalculator.widthOf(config),
                    ZoomRatioCalculator.heightOf(config)
                )
            } catch (e: Exception) {
                throw IllegalStateException(NPStringFog.decode(""), e)
            }
            maxZoom / divisor
        } catch (e: Exception) {
            Log.e(tag, NPStringFog.decode(""), e)
            null
        }

        if (maxPhysicalRatio != null) {

            Log.d(tag, NPStringFog.decode("") + physicalId + NPStringFog.decode("") + maxPhysicalRatio)

            // True only when the physical camera cannot reach a ratio of 1.0; the 1.5 above
            // returns false.
            return maxPhysicalRatio < 1.0f

        } else Log.w(tag, NPStringFog.decode(""))
        // fallback
        return true
    }
}
