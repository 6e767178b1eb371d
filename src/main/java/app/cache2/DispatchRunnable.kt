/*
 * Packs one deferred action into a Runnable: kind picks the branch, and target and argument are
 * cast to the types that branch needs. A mismatched pair therefore throws ClassCastException when
 * the Runnable runs, not when it is built. The branches report a snapshot to a listener, release a
 * surface and a texture, run a task with a thread flag raised, feed a consumer, hand an event to a
 * player controller, or send a one-entry map through a callback.
 */
package app.cache2

import android.graphics.SurfaceTexture
import android.view.Surface
import app.channel.PollingPlayer
import app.function.ValueConsumer
import app.media.MediaEvent
import app.camera.util.PlaybackEventListener
import app.camera.util.ReportSnapshot
import app.player.PlayerController
import calls.CallContext
import com.quaronia.eqnqt.np.NPStringFog

/**
 * Runs one of several deferred actions, selected by [kind], on [target] with [argument].
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {

    override fun run() {
        when (this.kind) {
            0 -> {
                (this.target as PlaybackEventListener).onSnapshotUpdated(argument as ReportSnapshot)
                return
            }

            1 -> {
                val surface = this.target as Surface
                val texture = this.argument as SurfaceTexture
                surface.release()
                texture.release()
                return
            }

            2 -> {
                val guard = target as ThreadGuard
                val task = argument as Runnable
                val flag = guard.flag
                // The flag is raised only while task runs; finally clears it even if task throws,
                // so the thread is not left with the flag set.
                flag.set(true)
                try {
                    task.run()
                } finally {
                    flag.remove()
                }
                return
            }

            3 -> {
                (this.target as ValueConsumer<Any?>).accept(this.argument)
                return
            }

            4 -> {
                (this.target as PlayerController).handle(this.argument as MediaEvent)
                return
            }

            5 -> {
                val poller = target as PollingPlayer
                val text = argument as String
                val callback = poller.callback
                val map = hashMapOf(NPStringFog.decode("") to text)
                callback.dispatch(NPStringFog.decode(""), map)
                return
            }

            else -> {
                // Any kind other than 0 to 5, negatives included, lands here. It does the same map
                // dispatch as kind 5, but through a CallContext.
                val context = target as CallContext
                val text = argument as String
                val callback = context.callback
                val map = hashMapOf(NPStringFog.decode("") to text)
                callback.dispatch(NPStringFog.decode(""), map)
                return
            }
        }
    }
}
