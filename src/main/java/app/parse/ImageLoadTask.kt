/*
 * Runnable that stores up to three untyped arguments and a Long token, then, when run, casts them
 * by taskType and forwards them to one call. Type 0 downloads an image from a URL and passes the
 * decoded bitmap, or null, to the service's showNotification together with the data map and the
 * token. Type 1 forwards to FlutterFirebaseMessagingBackgroundExecutor.b. Type 2 and every other
 * value call onLoadCompleted or onDecoderCountersUpdated on a PlaybackEventListener. The caller
 * must pass arguments of the types the chosen branch expects, because each `as` cast throws
 * ClassCastException on a mismatch.
 */
package app.parse

import android.graphics.BitmapFactory
import app.async.CaptureResultWrapper
import app.camera.util.BackgroundArgs
import app.camera.util.MessageCallback
import app.camera.util.PlaybackEventListener
import app.camera.util.RemoteMessage2
import com.quaronia.eqnqt.MingshenghuiHmsMessageService
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.embedding.engine.FlutterShellArgs
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor
import java.net.HttpURLConnection
import java.net.URL

// Runs the deferred action selected by taskType.
class ImageLoadTask(val target: Any?, val first: Any?, val extra: Any?, val token: Long, val taskType: Int) : Runnable {
    /**
     * Takes extra after token in its parameter list, but stores it in the same extra field as the
     * primary constructor.
     */
    constructor(target: PlaybackEventListener, first: RemoteMessage2, token: Long, extra: BackgroundArgs, taskType: Int) : this(target, first, extra, token, taskType)

    override fun run() {
        when (taskType) {
            0 -> { val service = target as MingshenghuiHmsMessageService; val data = first as LinkedHashMap<String, String>; val url = extra as String
                // Fetches the notification image; on failure the notification is shown without it.
                val bitmap = try {
                    // Each limit is 4000 ms, so a stalled server delays the notification by
                    // seconds rather than blocking run indefinitely.
                    val conn = (URL(url).openConnection() as HttpURLConnection).apply { connectTimeout = 4000; readTimeout = 4000; instanceFollowRedirects = true }
                    // `use` closes the stream even when decoding throws; if the bytes are not an
                    // image, decodeStream returns null and the notification is shown without a
                    // picture.
                    conn.inputStream.use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) { android.util.Log.w(NPStringFog.decode(""), NPStringFog.decode("") + e.message); null }
                service.showNotification(data, bitmap, token)
            }
            1 -> { FlutterFirebaseMessagingBackgroundExecutor.b(target as FlutterFirebaseMessagingBackgroundExecutor, first as FlutterLoader, extra as FlutterShellArgs, token) }
            2 -> { (target as PlaybackEventListener).onLoadCompleted(first as RemoteMessage2, token, extra as MessageCallback) }
            else -> { (target as PlaybackEventListener).onDecoderCountersUpdated(first as RemoteMessage2, token, extra as CaptureResultWrapper) }
        }
    }
}
