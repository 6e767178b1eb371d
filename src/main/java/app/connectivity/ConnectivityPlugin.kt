/*
 * A Flutter plugin that opens a connectivity event channel on the engine's messenger when
 * attached. The channel is served by a ConnectivityStreamHandler backed by the shared
 * ConnectivityHelper, and the handler is cleared again on detach.
 */
package app.connectivity

import app.auth.ConnectivityHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

/** The connectivity plugin: sets [ConnectivityStreamHandler] on its Flutter event channel. */
class ConnectivityPlugin : FlutterPlugin {
    private var channel: EventChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = EventChannel(binding.binaryMessenger, CHANNEL).also {
            it.setStreamHandler(ConnectivityStreamHandler(ConnectivityHelper.getInstance(binding.applicationContext)))
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is removed from the channel before the reference is dropped, so the detached
        // engine's messenger no longer points at it.
        channel?.setStreamHandler(null)
        channel = null
    }

    companion object {
        /**
         * The Dart side must open its EventChannel under this exact name.
         */
        const val CHANNEL = "dev.fluttercommunity.plus/connectivity_status"
    }
}
