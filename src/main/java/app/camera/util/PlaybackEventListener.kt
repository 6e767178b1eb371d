/*
 * Declares playback and decoding callbacks, each with an empty default body, so an implementation
 * overrides only the events it handles and every other call does nothing. Most callbacks take a
 * RemoteMessage2 as their first argument, and the timed ones add an eventTimeMs value beside the
 * counters, format, size or counts they report.
 */
package app.camera.util

import app.async.CaptureResultWrapper
import app.async.FormatInfo

/** Listener whose callbacks all default to no-ops. */
interface PlaybackEventListener {
    fun onSessionStarted(eventContext: RemoteMessage2) {}

    fun onPlaybackResumed(eventContext: RemoteMessage2) {}

    fun onDecoderCountersUpdated(
        eventContext: RemoteMessage2, eventTimeMs: Long, counters: CaptureResultWrapper
    ) {
    }

    fun onDroppedFrames(eventContext: RemoteMessage2, eventTimeMs: Long, droppedFrames: Long) {}

    /**
     * The only callback without a RemoteMessage2 argument; it receives a whole ReportSnapshot
     * instead.
     */
    fun onSnapshotUpdated(snapshot: ReportSnapshot) {}

    fun onRepeatModeChanged(eventContext: RemoteMessage2, repeatMode: Int) {}

    fun onSeekStarted(eventContext: RemoteMessage2, positionMs: Long) {}

    fun onPlaybackPaused(eventContext: RemoteMessage2) {}

    fun onBytesTransferred(eventContext: RemoteMessage2, eventTimeMs: Long, bytesLoaded: Long) {}

    fun onLoadCompleted(
        eventContext: RemoteMessage2, eventTimeMs: Long, unconsumedIntentions: MessageCallback
    ) {
    }

    fun onDecoderInitialized(eventContext: RemoteMessage2, eventTimeMs: Long, format: FormatInfo) {}

    fun onFormatChanged(eventContext: RemoteMessage2, eventTimeMs: Long, format: FormatInfo) {}

    fun onVideoSizeChanged(eventContext: RemoteMessage2, eventTimeMs: Long, width: Int, height: Int) {}
}
