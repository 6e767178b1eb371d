package startup

import android.content.Context

/** A component that sets itself up at start. */
fun interface Initializer {
    fun initialize(context: Context?)
}
