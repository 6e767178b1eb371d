/*
 * Builds a camera's dependency providers and chooses capture-intent and frame-rate policies from
 * its quirks and characteristics. Every provider except delegatedProvider is created from the
 * shared ConfigHolder, this object and an index, and indices 1 through 31 each appear once.
 * delegatedProvider is attached in init only after the property initializers above it have run,
 * since Kotlin runs initializers and init blocks in declaration order. getPreviewCapabilities
 * reads quirks through provider 7, and getRangeQuirks reads camera properties through provider 3.
 */
package app.camera.pipeline

import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.util.Log

import androidx.camera.camera2.compat.quirk.CaptureIntentPreviewQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk

import app.async.CharacteristicsSnapshot
import app.callbacks.DispatchCallbackWrapper
import app.camera.props.CameraProperties
import app.capture.CaptureIntentPolicies
import app.capture.CaptureIntentPolicy
import app.capture.QuirkCaptureIntentPolicy
import app.dispatch4.Executor
import app.fps.DeviceFrameRateSupport
import app.fps.FrameRateSupport
import app.fps.fallback.DefaultFrameRateSupport
import app.fps.ranged.RangedFrameRateSupport
import app.inject.CachedProvider
import app.inject.InstanceProvider
import app.inject.LazyHolder
import app.session.SessionContext
import app.support.RangeQueries
import app.util.Logger2
import app.camera.settings.Annotations
import app.wiring.QuirksHolder

import com.quaronia.eqnqt.np.NPStringFog

class CameraQuirks(
    val holder: ConfigHolder,
    val executor: Executor,
    val context: SessionContext
) {
    val bindingProvider4: InstanceProvider = Annotations.provide(this.holder, this, 4)
    val cameraPropertiesProvider: InstanceProvider = Annotations.provide(this.holder, this, 3)
    val bindingProvider2: InstanceProvider = Annotations.provide(this.holder, this, 2)
    val bindingProvider9: InstanceProvider = Annotations.provide(this.holder, this, 9)
    val bindingProvider10: InstanceProvider = Annotations.provide(this.holder, this, 10)
    val bindingProvider8: InstanceProvider = Annotations.provide(this.holder, this, 8)
    val quirksHolderProvider: InstanceProvider = Annotations.provide(this.holder, this, 7)
    val bindingProvider11: InstanceProvider = Annotations.provide(this.holder, this, 11)
    val bindingProvider6: InstanceProvider = Annotations.provide(this.holder, this, 6)
    val bindingProvider12: InstanceProvider = Annotations.provide(this.holder, this, 12)
    val bindingProvider5: InstanceProvider = Annotations.provide(this.holder, this, 5)
    val bindingProvider14: InstanceProvider = Annotations.provide(this.holder, this, 14)
    val bindingProvider13: InstanceProvider = Annotations.provide(this.holder, this, 13)
    val bindingProvider16: InstanceProvider = Annotations.provide(this.holder, this, 16)
    val bindingProvider15: InstanceProvider = Annotations.provide(this.holder, this, 15)
    val bindingProvider17: InstanceProvider = Annotations.provide(this.holder, this, 17)
    val bindingProvider18: InstanceProvider = Annotations.provide(this.holder, this, 18)
    val bindingProvider19: InstanceProvider = Annotations.provide(this.holder, this, 19)
    val bindingProvider20: InstanceProvider = Annotations.provide(this.holder, this, 20)
    val bindingProvider22: InstanceProvider = Annotations.provide(this.holder, this, 22)
    val bindingProvider21: InstanceProvider = Annotations.provide(this.holder, this, 21)
    val bindingProvider23: InstanceProvider = Annotations.provide(this.holder, this, 23)
    /**
     * Starts as an empty LazyHolder, and its provider is supplied only by the init block below.
     */
    val delegatedProvider: LazyHolder = LazyHolder()
    val bindingProvider25: InstanceProvider = Annotations.provide(this.holder, this, 25)
    val bindingProvider26: InstanceProvider = Annotations.provide(this.holder, this, 26)
    val bindingProvider28: InstanceProvider = Annotations.provide(this.holder, this, 28)
    val bindingProvider27: InstanceProvider = Annotations.provide(this.holder, this, 27)
    val bindingProvider29: InstanceProvider = Annotations.provide(this.holder, this, 29)
    val bindingProvider24: InstanceProvider = Annotations.provide(this.holder, this, 24)
    val bindingProvider30: InstanceProvider = Annotations.provide(this.holder, this, 30)
    val bindingProvider1: InstanceProvider = Annotations.provide(this.holder, this, 1)
    val bindingProvider31: InstanceProvider = Annotations.provide(this.holder, this, 31)

    init {
        // The delegate is wired only after every other provider exists
        LazyHolder.attach(
            delegatedProvider,
            CachedProvider.wrap(DispatchCallbackWrapper(this.holder, 0, 14, this)))
    }

    /**
     * Returns the quirk-aware policy when at least one CaptureIntentPreviewQuirk answers true from
     * c() or an ImageCaptureFailedForVideoSnapshotQuirk is present. A device whose
     * CaptureIntentPreviewQuirk instances all answer false, and which lacks the other quirk, gets
     * the default policy.
     */
    fun getPreviewCapabilities(): CaptureIntentPolicy {
        val quirks = (this.quirksHolderProvider.get() as QuirksHolder).getQuirks()
        if (quirks.getAll(CaptureIntentPreviewQuirk::class.java).any { (it as CaptureIntentPreviewQuirk).c() }
            || quirks.contains(ImageCaptureFailedForVideoSnapshotQuirk::class.java)) {
            // The policy receives the whole quirk set, not only the quirk that triggered it.
            return QuirkCaptureIntentPolicy(quirks)
        }
        return CaptureIntentPolicies.DEFAULT
    }

    /**
     * Chooses one of three frame-rate strategies. When the fingerprint matches the decoded
     * constant, the device-specific support is chosen only if some required key is missing, and
     * the default otherwise, so the API 30 range lookup is never tried on that device. On other
     * devices, API 30 and later use the ranged support when a range is found.
     */
    fun getRangeQuirks(): FrameRateSupport {
        val properties = this.cameraPropertiesProvider.get() as CameraProperties
        if (NPStringFog.decode("") == Build.FINGERPRINT) {
            // Use the device-specific support as soon as a required key has no value
            for (key in DeviceFrameRateSupport.REQUIRED_KEYS as Iterable<CameraCharacteristics.Key<*>?>) {
                val tag = NPStringFog.decode("")
                // A warning naming each key is logged before that key is checked, so keys after
                // the first missing one are neither logged nor checked.
                if (Logger2.isLoggable(5, tag)) {
                    Log.w(tag, NPStringFog.decode("") + key + NPStringFog.decode(""))
                }
                // key!! throws if the required-key list holds a null element.
                if ((properties.characteristics as CharacteristicsSnapshot).get(key!!) == null) {
                    return DeviceFrameRateSupport(properties)
                }
            }
        } else if (Build.VERSION.SDK_INT >= 30) {
            // When findRange returns null, control falls through to the default support.
            val range = RangeQueries.findRange(properties.characteristics)
            if (range != null) {
                return RangedFrameRateSupport(properties, range)
            }
        }
        // Reached when every required key is present on the matching device, below API 30, or when
        // no range was found.
        return DefaultFrameRateSupport(properties)
    }
}
