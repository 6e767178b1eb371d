package app.connectivity

import android.os.Handler
import android.os.Looper
import app.auth.ConnectivityHelper
import app.auth.NetworkCallbackAdapter
import app.dispatch4.TaskRunnable
import io.flutter.plugin.common.EventChannel

/**
 * The connectivity event stream: while the Dart side listens, the current transports are sent at once and again on
 * each network change, on the main thread (dispatch4.TaskRunnable kind 27).
 */
class ConnectivityStreamHandler(@JvmField val checker: ConnectivityHelper) : EventChannel.StreamHandler {
    lateinit var events: EventChannel.EventSink
    private val mainHandler = Handler(Looper.getMainLooper())
    private var callback: NetworkCallbackAdapter? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        this.events = events
        val send = Runnable { mainHandler.post(TaskRunnable(this, 27)) }
        callback = NetworkCallbackAdapter(send).also { checker.manager.registerDefaultNetworkCallback(it) }
        send.run()
    }

    override fun onCancel(arguments: Any?) {
        callback?.let { checker.manager.unregisterNetworkCallback(it) }
        callback = null
    }
}
