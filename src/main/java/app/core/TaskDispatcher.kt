/*
 * Serves one target object in two roles. As a Q0_2 resolver, it passes a surface transform's
 * completion value to a completer. As a Flutter method-call handler, it serves only kind 13, which
 * routes wake-lock calls to a ProximitySensorHandler, and every other kind answers not
 * implemented.
 */
package app.core

import android.os.PowerManager
import app.codec2.Q0_2
import app.parse.ProximitySensorHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Handles a method call for the handler selected by kind; kind 20 resolves a surface output's close future. */
class TaskDispatcher(val target: Any?, val kind: Int) : MethodChannel.MethodCallHandler, Q0_2.Resolver {
    /**
     * Target must be a SurfaceTransform here, because the cast does not check kind. The returned
     * string only labels the future.
     */
    override fun attachCompleter(completer: Q0_2.Completer): Any {
        val surface = target as render.surface.SurfaceTransform
        surface.completion = future.CompletionCallback { completer.set(it) }
        return "close of $surface"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            13 -> {
                // The proximity handler's wake lock turns the screen off while something is near.
                val handler = target as ProximitySensorHandler
                when (call.method) {
                    "acquireWakeLock" -> {
                        // The wake lock is created on first acquire and kept on the handler, so
                        // later calls reuse the same lock.
                        val lock = handler.wakeLock ?: handler.powerManager
                            .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "app:proximity")
                            .also { handler.wakeLock = it }
                        // The isHeld check keeps repeated acquire calls from stacking counts on
                        // the lock.
                        if (!lock.isHeld) lock.acquire()
                        result.success(true)
                    }
                    "releaseWakeLock" -> {
                        // Release happens only while the lock is held, because releasing an unheld
                        // wake lock throws. The call still answers false when no lock was ever
                        // made.
                        handler.wakeLock?.takeIf { it.isHeld }?.release()
                        result.success(false)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> result.notImplemented()
        }
    }
}
