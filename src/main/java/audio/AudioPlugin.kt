package audio

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import app.util.ActionRunnable
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ConcurrentHashMap
import player.ManagedPlayer

/**
 * The audio players' plugin: a call with a player id and a URL plays that URL in the player (made on first use), a
 * call with only a player id stops it. While any player plays, its position goes to the Dart side every 200 ms
 * ([updateRunnable], an [ActionRunnable] of kind 3 posted on [handler]), which stops once none plays.
 */
open class AudioPlugin : UpdateCallback, FlutterPlugin, MethodChannel.MethodCallHandler {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var updateRunnable: Runnable? = null
    val players = ConcurrentHashMap<String, ManagedPlayer>()
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "").also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        updateRunnable?.let { handler.removeCallbacks(it) }
        players.values.forEach { it.engine?.release() }
        players.clear()
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val id = call.argument<String>("playerId") ?: return result.notImplemented()
        val player = players.getOrPut(id) { newPlayer(id) }
        val url = call.argument<String>("url")
        if (url == null) {
            player.engine?.takeIf { player.prepared }?.stop()
            player.playing = false
            player.prepared = false
            return result.success(0)
        }
        val engine = player.engine ?: MediaPlayer().also { player.engine = it }
        engine.reset()
        engine.setDataSource(url)
        engine.prepare()
        player.prepared = true
        engine.start()
        player.playing = true
        startPositionUpdates()
        result.success(1)
    }

    private fun newPlayer(id: String) = ManagedPlayer { name, arguments ->
        channel?.invokeMethod(name, arguments + ("playerId" to id))
    }

    /** Posts the position updater once; it stops itself when no player plays. */
    fun startPositionUpdates() {
        val channel = channel ?: return
        updateRunnable?.let { handler.removeCallbacks(it) }
        val updater = ActionRunnable(players, channel, handler, this)
        updateRunnable = updater
        handler.post(updater)
    }
}
