/*
 * Opens a named android.os.Trace section, which must be ended on the same thread.
 */
package compat

import android.os.Trace

/** Trace sections. */
object TraceSections {
    @JvmStatic
    fun begin(name: String) = Trace.beginSection(name)
}
