/*
 * Holds a report's entries with optional attributes, labels, segments, error and source, each
 * defaulting to empty or null.
 */
package app.camera.util

import com.quaronia.eqnqt.np.NPStringFog

class ReportSnapshot(
    val entries: List<MediaScanData>,
    val attributes: Map<String?, String?> = mapOf(),
    val labels: Map<Int, String> = mapOf(),
    val segments: List<ActorView> = listOf(),
    val error: ErrorInfo? = null,
    val source: ContentMetadata? = null) {
    override fun toString(): String {
        // The error text is added only when error is non-null, built from its message.
        val errorString = if (error == null) "" else NPStringFog.decode("") + ErrorInfo.format(error.message)
        // The result ends with the hexadecimal form of hashCode().
        return NPStringFog.decode("") + entries + errorString + "" + "" + NPStringFog.decode("") +
                Integer.toHexString(hashCode())
    }

}
