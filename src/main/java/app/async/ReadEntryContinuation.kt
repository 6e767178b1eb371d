/*
 * Fetches the loader for a key and waits for its status to settle. It returns the ready value
 * together with its config, or an all-null ErrorListener when there is no config or the settled
 * state is not ready.
 */
package app.async

import android.util.Log
import app.camera.util.NonBlankString
import com.quaronia.eqnqt.np.NPStringFog
import kotlinx.coroutines.flow.first

suspend fun readEntry(loader: Fetcher, key: String, info: EventContext): ErrorListener {
  val prefix = NPStringFog.decode("")
  val logTag = NPStringFog.decode("")
  val confPair = loader.fetch(key, info) { }
  return confPair.outputConfig?.let {
    // Wait until the loader has left its loading state.
    val v = it.status.first { state -> state !is LoadingState }
    when (v) {
      is ReadyState -> {
        Log.i(logTag, NonBlankString.format(key) + NPStringFog.decode(""))
        ErrorListener(v.value, it)
      }

      else -> {
        Log.e(logTag, "$prefix${NonBlankString.format(key)}!")
        ErrorListener(null, null)
      }
    }
  } ?: run {
    Log.e(logTag, "$prefix${NonBlankString.format(key)}!")
    ErrorListener(null, null)
  }
}
