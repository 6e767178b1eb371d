/*
 * Runs prepare and then execute, each in its own trace section named after the owner. A failing
 * prepare skips execute, while the section still closes.
 */
package app.async

import android.os.Trace
import com.quaronia.eqnqt.np.NPStringFog
import parser.ParseTable

internal class TracedRunAction(
  private val owner: Worker,
  private val task: ParseTable
) {
  suspend operator fun invoke() {
    val prepareSection = owner.toString() + NPStringFog.decode("")
    try {
      Trace.beginSection(prepareSection)
      task.prepare()
    } finally {
      Trace.endSection()
    }

    val runSection = owner.toString() + NPStringFog.decode("")
    try {
      Trace.beginSection(runSection)
      task.execute()
    } finally {
      Trace.endSection()
    }
  }
}
