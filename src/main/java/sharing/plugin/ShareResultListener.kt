/*
 * Lets at most one share request wait for its outcome at a time. claim takes the single open slot
 * and stores the Flutter result. onActivityResult frees the slot and completes that result with
 * the value in SharePlusPendingIntent.result.
 */
package sharing.plugin

import android.content.Intent
import com.quaronia.eqnqt.np.NPStringFog
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.atomic.AtomicBoolean

class ShareResultListener : PluginRegistry.ActivityResultListener {
    var pendingResult: MethodChannel.Result? = null
    var awaiting = AtomicBoolean(true)

    fun claim(result: MethodChannel.Result): Boolean {
        // compareAndSet makes the check and the take atomic, so two concurrent claims cannot both
        // succeed.
        if (!awaiting.compareAndSet(true, false)) {
            result.error(
                NPStringFog.decode(""),
                NPStringFog.decode(""),
                null
            )
            return false
        }
        // Resets the shared outcome so that a value left from an earlier share is not returned.
        SharePlusPendingIntent.result = ""
        awaiting.set(false)
        pendingResult = result
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only results for the share request are handled here
        if (requestCode != 22643) return false

        val artifactId = SharePlusPendingIntent.result
        // Replies only if a claim is outstanding, yet the activity result is still reported as
        // consumed when there is none.
        if (awaiting.compareAndSet(false, true)) {
            pendingResult?.let { result ->
                result.success(artifactId)
                pendingResult = null
            }
        }
        return true
    }
}
