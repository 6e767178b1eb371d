package rtsp

import android.os.Handler
import android.os.Looper

/** Keeps a session alive: every [intervalMs] it sends the server an OPTIONS request. */
class KeepAliveMonitor(private val client: RtspClient, private val intervalMs: Long) : Runnable {
    val handler = Handler(Looper.getMainLooper())
    var started = false

    override fun run() {
        val sender = client.messageSender
        sender.send(sender.createRequest(4, client.sessionId, emptyMap(), client.uri))
        handler.postDelayed(this, intervalMs)
    }
}
