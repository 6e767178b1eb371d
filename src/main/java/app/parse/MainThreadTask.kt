/*
 * Runnable that applies one Boolean to a target chosen by kind, with every cast done only when run
 * executes. Kind 0 emits the flag on ProximitySensorHandler's event sink, which that handler posts
 * through runOnUiThread. Kinds 1 and 3 change their state only when the new value differs, and
 * kind 2 always stores its value but applies it only to a started session. Kind 4 ignores the flag
 * for service lookup and uses it only to choose an on-device recognizer. Any other kind sends the
 * flag back through a call's result callback as a one-entry map.
 */
package app.parse

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.speech.SpeechRecognizer
import app.util.Logger2
import com.quaronia.eqnqt.np.NPStringFog
import config.AppConstants
import app.dispatch6.LoggingCallback
import app.dispatch6.ToggleController
import session.SessionState
import camera.StateEvent
import speech.SpeechListener
import player.PlayerHolder
import recorder.FrameRecorder
import calls.CallContext

// Applies the boolean update selected by kind.
class MainThreadTask(val target: Any?, val flag: Boolean, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { val g = (target as ProximitySensorHandler).eventSink; g?.success(flag) }
            // The value is compared first, so posting the same flag twice leads to one
            // refresh(true); a repeated value is only logged.
            1 -> { val f = (target as FrameRecorder).controller as ToggleController; if (f.enabled != flag) { f.enabled = flag; f.refresh(true) } else Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + flag) }
            // enabled is saved in every state, but update() runs only when the session is STARTED.
            2 -> { val s = (target as LoggingCallback).session; s.enabled = flag; if (s.state == SessionState.STARTED) s.update() }
            // Event 23 carrying StateEvent(flag) is posted only when muted actually changes.
            3 -> { val ctrl = (target as PlayerHolder).controller; val tag = AppConstants.TAG; if (ctrl.state.muted != flag) { ctrl.state.muted = flag; ctrl.state.events.post(23, StateEvent(flag)) } }
            4 -> { val app = target as SpeechListener; app.log(NPStringFog.decode("")); if (app.useService) {
                        // Without a context the lookup is skipped and service stays null;
                        // otherwise every matching service is logged.
                        var service: ComponentName? = null; if (app.context != null) { val pm = app.context!!.packageManager; val phrase = NPStringFog.decode(""); val list = pm.queryIntentServices(Intent(phrase), 0); app.log(NPStringFog.decode("") + list.size); for (item in list) { val info = item.serviceInfo; if (info != null) { val name = info.packageName; val cls = info.name; app.log(NPStringFog.decode("") + name + NPStringFog.decode("") + cls) } }
                            // Only the first match is used; with no match service stays null and
                            // createSpeechRecognizer uses the default recognition service.
                            val first = list.firstOrNull(); if (first != null) { val info = first.serviceInfo; if (info != null) { service = ComponentName(info.packageName, info.name) } } }
                        val r = SpeechRecognizer.createSpeechRecognizer(app.context, service)
                        app.log(NPStringFog.decode("")); r.setRecognitionListener(app); app.recognizer = r } else {
                        // flag means prefer on-device recognition, honoured only on API 31 or
                        // higher and when the device reports it as available.
                        if ((Build.VERSION.SDK_INT >= 31) && flag && SpeechRecognizer.isOnDeviceRecognitionAvailable(app.context!!)) { val local = SpeechRecognizer.createOnDeviceSpeechRecognizer(app.context!!); app.log(NPStringFog.decode("")); local.setRecognitionListener(app); app.recognizer = local }
                        // Falls back to the default recognizer when the on-device one was not
                        // chosen or not created.
                        if (app.recognizer == null) { val r2 = SpeechRecognizer.createSpeechRecognizer(app.context); app.log(NPStringFog.decode("")); r2.setRecognitionListener(app); app.recognizer = r2 } }
                    // If no recognizer was assigned, the error is reported once and errorCallback
                    // is cleared, so later failures do not reach it again.
                    if (app.recognizer == null) { val tag = NPStringFog.decode(""); val message = NPStringFog.decode(""); android.util.Log.e(tag, message); app.errorCallback?.error(NPStringFog.decode(""), message, ""); app.errorCallback = null } }
            else -> { val cb = (target as CallContext).resultCallback; cb.send(NPStringFog.decode(""), hashMapOf(NPStringFog.decode("") to flag)) }
        }
    }
}
