package com.quaronia.eqnqt

import android.util.Log
import app.connectivity.ConnectivityPlugin
import app.parse.ProximitySensorHandler
import app.permission.PermissionPlugin
import app.plugin2.ChannelPlugin
import audio.AudioPlugin
import compress.ImageCompressPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import scanner.BarcodeHandler
import sharing.plugin.SharePlusPlugin

/** The app's start: the Flutter host activity, with the app's plugins and the proximity channel on its engine. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // As the host's plugin registrant does: one plugin that fails doesn't stop the others.
        listOf(SharePlusPlugin(), PermissionPlugin(), permissions.PermissionPlugin(), ImageCompressPlugin(), BarcodeHandler(), AudioPlugin(), ConnectivityPlugin(), ChannelPlugin()).forEach { plugin ->
            try {
                flutterEngine.plugins.add(plugin)
            } catch (e: Exception) {
                Log.e(TAG, "Error registering plugin " + plugin.javaClass.name, e)
            }
        }
        try {
            ProximitySensorHandler(this, flutterEngine.dartExecutor.binaryMessenger)
        } catch (e: Exception) {
            Log.e(TAG, "Error setting up the proximity channel", e)
        }
    }

    companion object {
        const val TAG = "MainActivity"
    }
}
