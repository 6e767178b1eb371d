/*
 * Quits the camera scheduler's looper unless it is the main looper, then completes the completer
 * with null and returns a fixed label.
 */
package resolvers

import app.codec2.Q0_2
import cameracore.CameraX

/** Kind 4: shuts the [cameraX] scheduler's thread down and completes. */
class ResolverTask(private val cameraX: CameraX, private val kind: Int) : Q0_2.Resolver {
    override fun attachCompleter(completer: Q0_2.Completer): Any {
        val looper = cameraX.schedulerHandler.looper
        // Quitting the main looper throws, so it is left running.
        if (looper != android.os.Looper.getMainLooper()) {
            looper.quitSafely()
        }
        completer.set(null)
        return "CameraX shutdown"
    }
}
