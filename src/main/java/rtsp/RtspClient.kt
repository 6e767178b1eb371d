package rtsp

import android.net.Uri
import android.util.SparseArray
import collect.FrozenList
import java.io.OutputStream

/**
 * An RTSP session with the server at [uri]: it asks for the methods (OPTIONS), the description, sets the session up
 * and plays it; the answers come back through tasks.TaskRunnable (kind 20). [state]: -1 not started, 0 started,
 * 1 set up, 2 playing.
 */
class RtspClient(
    var uri: Uri,
    val userAgent: String,
    output: OutputStream,
    val sessionListener: SessionListener,
    val playbackListener: PlaybackListener,
) {
    interface SessionListener {
        fun onFailure(message: String, cause: Throwable?)
    }

    interface PlaybackListener {
        fun onPlaybackStarted(startPositionUs: Long, trackTimings: FrozenList<*>)
    }

    val messageChannel = MessageChannel(output)
    val messageSender = MessageSender(this)
    val pendingRequests = SparseArray<Request>()
    var keepAliveMonitor: KeepAliveMonitor? = null
    var sessionId: String? = null
    var state = -1
    var sessionTimeoutMs = 60_000L
    var pendingSeekPositionUs = Long.MIN_VALUE + 1
    var credentials: MessageUtil.Credentials? = MessageUtil.parseCredentials(uri)
    var hasUpdatedAuth = false
    var authInfo: MessageUtil.AuthInfo? = null

    /** The session description, once described. */
    var description: Any? = null

    fun start() {
        state = 0
        messageSender.send(messageSender.createRequest(4, null, emptyMap(), uri))
    }

    /** Goes on after a description (SETUP) or a set-up session (PLAY). */
    fun continueSetup() {
        messageSender.send(messageSender.createRequest(if (state == 1) 6 else 10, sessionId, emptyMap(), uri))
    }

    companion object {
        @JvmStatic
        fun dispatchError(client: RtspClient, error: Throwable) {
            client.sessionListener.onFailure(error.message ?: error.toString(), error)
        }
    }
}
