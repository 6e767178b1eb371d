package app.util

import java.util.Locale

/** String helpers. */
object Strings {
    @JvmStatic
    fun toUpperInvariant(text: String?): String? = text?.uppercase(Locale.US)
}
