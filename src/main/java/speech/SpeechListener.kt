/*
 * Implements RecognitionListener with empty callbacks, apart from onError, which fails the waiting
 * Flutter call once; the class is open, so subclasses may override the rest.
 */
package speech

import android.content.Context
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import android.util.Log
import io.flutter.plugin.common.MethodChannel

/** Listens to a speech recognizer and reports its failures to the waiting call. */
open class SpeechListener(var context: Context?, val useService: Boolean) : RecognitionListener {
    var recognizer: SpeechRecognizer? = null
    var errorCallback: MethodChannel.Result? = null
    var channel: MethodChannel? = null

    fun log(message: String) {
        Log.d("SpeechListener", message)
    }

    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onError(error: Int) {
        // The error code becomes the string code, so 7 is sent as "7", with no message or details.
        errorCallback?.error(error.toString(), null, null)
        // Cleared so that a later error cannot answer the same call again.
        errorCallback = null
    }
    override fun onResults(results: Bundle?) {}
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
}
