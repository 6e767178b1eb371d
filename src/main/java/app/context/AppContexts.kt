/*
 * Returns the application context, or the given context itself when that is null.
 */
package app.context

import android.content.Context

/** Context helpers. */
object AppContexts {
    @JvmStatic
    fun applicationContext(context: Context): Context = context.applicationContext ?: context
}
