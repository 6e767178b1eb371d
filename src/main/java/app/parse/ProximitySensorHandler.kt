/*
 * Streams proximity readings to Flutter as a near/far Boolean. Construction registers this object
 * as the event channel's stream handler and a TaskDispatcher with code 13 as the method channel's
 * handler. onListen stores the sink and starts sensor updates. onSensorChanged sends a value only
 * when the near state changes, through MainThreadTask kind 0 posted to the UI thread. onCancel
 * unregisters the listener and clears both the sink and the last state.
 */
package app.parse

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import app.core.TaskDispatcher
import com.quaronia.eqnqt.MainActivity
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

class ProximitySensorHandler(val activity: MainActivity, messenger: BinaryMessenger) : EventChannel.StreamHandler, SensorEventListener {
    val sensorManager = activity.getSystemService(NPStringFog.decode("")) as SensorManager
    /**
     * Falls back to the first sensor whose lowercased name contains either substring; if none
     * matches, the field is null.
     */
    val proximitySensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) ?: sensorManager.getSensorList(Sensor.TYPE_ALL).firstOrNull { s -> val n = s.name.lowercase(Locale.ROOT); n.contains(NPStringFog.decode("")) || n.contains(NPStringFog.decode("")) }
    var eventSink: EventChannel.EventSink? = null
    /**
     * null means nothing has been sent yet, so the first reading after each onListen is always
     * emitted.
     */
    var lastState: Boolean? = null

    val powerManager = activity.getSystemService(NPStringFog.decode("")) as PowerManager
    var wakeLock: PowerManager.WakeLock? = null

    val eventChannel = EventChannel(messenger, NPStringFog.decode(""))
    val methodChannel = MethodChannel(messenger, NPStringFog.decode(""))

    init {
        eventChannel.setStreamHandler(this)
        methodChannel.setMethodCallHandler(TaskDispatcher(this, 13))
    }

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
        eventSink = sink; lastState = null
        val s = proximitySensor; val name = s?.name ?: NPStringFog.decode(""); android.util.Log.i(NPStringFog.decode(""), NPStringFog.decode("") + name)
        // Without a sensor nothing is registered and the stream never emits.
        s?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
    }

    override fun onCancel(arguments: Any?) { sensorManager.unregisterListener(this); eventSink = null; lastState = null }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        val s = proximitySensor ?: return
        // Returns early for an event with an empty values array.
        val v = event.values.firstOrNull() ?: return
        val max = s.maximumRange
        // Near below the maximum range; without a positive range only a reading of zero counts as near.
        val near = if (max > 0.0f) v < s.maximumRange else v == 0f
        // With maximumRange 5.0, readings 0, 0 and then 5 emit true, skip the second 0, and then
        // emit false.
        if (lastState != near) { lastState = near; android.util.Log.i(NPStringFog.decode(""), NPStringFog.decode("") + s.name + NPStringFog.decode("") + v + NPStringFog.decode("") + near); activity.runOnUiThread(MainThreadTask(this, near, 0)) }
    }
}
