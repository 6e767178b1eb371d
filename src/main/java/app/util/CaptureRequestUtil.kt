/*
 * Copies camera capture settings, either from one key map into another or into a
 * CaptureRequest.Builder one entry at a time. In the builder case a rejected value is logged and
 * skipped, and the remaining entries are still applied.
 */
package app.util

import android.hardware.camera2.CaptureRequest
import android.util.Log
import com.quaronia.eqnqt.np.NPStringFog

object CaptureRequestUtil {
    fun transferEntries(
        destination: MutableMap<CaptureRequest.Key<*>?, Any?>,
        source: Map<CaptureRequest.Key<*>, Any>
    ) {
        // Keys already in destination are overwritten by the source values.
        destination.putAll(source)
    }

    fun setCameraValue(builder: CaptureRequest.Builder, value: Any?, value2: Any?) {
        // Entries whose key is not a CaptureRequest.Key are skipped without logging; the cast is
        // unchecked, so the value goes to builder.set as given.
        val key = value as? CaptureRequest.Key<Any?> ?: return
        try {
            builder.set(key, value2)
        } catch (e: IllegalArgumentException) {
            Log.w(
                NPStringFog.decode(""),
                NPStringFog.decode("") + key.name + NPStringFog.decode("") + value2 + NPStringFog.decode(""),
                e
            )
        }
    }

    fun applySettings(builder: CaptureRequest.Builder, settings: Map<*, *>) {
        for ((key, value) in settings) {
            setCameraValue(builder, key, value)
        }
    }
}
