package app.async

import android.os.Trace
import android.util.Log
import app.util.InternalLogger
import com.quaronia.eqnqt.np.NPStringFog

/**
 * Logs the [Worker] and hands the request's label on, inside a trace section.
 */
internal class TracedTaskAction(
  private val owner: Worker,
  private val request: TaskRequest
) {
  suspend operator fun invoke() {
    val prefix = NPStringFog.decode("")
    val sectionName = owner.toString() + NPStringFog.decode("")
    try {
      Trace.beginSection(sectionName)
      Log.d(NPStringFog.decode(""), prefix + owner)
      InternalLogger.format(request.label)
    } finally {
      Trace.endSection()
    }
  }
}
