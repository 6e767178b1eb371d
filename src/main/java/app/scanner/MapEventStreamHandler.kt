/*
 * Registers itself as the handler of an EventChannel when constructed and keeps the event sink
 * only while a listener is attached, from onListen until onCancel.
 */
package app.scanner

import android.os.Handler
import android.os.Looper
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class MapEventStreamHandler(messenger: BinaryMessenger) : EventChannel.StreamHandler {
    val channel = EventChannel(messenger, NPStringFog.decode(""))
    var sink: EventChannel.EventSink? = null

    init {
        channel.setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        sink = events
    }

    override fun onCancel(arguments: Any?) {
        sink = null
    }

    // Events are delivered on the main thread.
    fun sendEvent(data: Map<String, Any>) {
        // The sink is read when the posted block runs, so an event sent just before cancellation
        // is dropped.
        Handler(Looper.getMainLooper()).post { sink?.success(data) }
    }
}
