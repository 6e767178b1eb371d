package common

import java.util.Locale

/** MIME type helpers. */
object MimeUtil {
    /** The MIME type in its plain form: trimmed and lower case (null stays null). */
    @JvmStatic
    fun normalizeMimeType(mimeType: String?): String? = mimeType?.trim()?.lowercase(Locale.US)
}
