package app.parse

import com.quaronia.eqnqt.np.NPStringFog

/** Reads a push message's expiry: epoch seconds, epoch milliseconds or an ISO-8601 instant. */
object ExpiryParser {
    /** The message's expiry in epoch milliseconds, or null where it has none or it can't be read. */
    fun parseExpires(data: Map<String, String>): Long? {
        // The same key as the message service logs for an expired message.
        val raw = data[NPStringFog.decode("")]?.trim().orEmpty()
        if (raw.isEmpty()) return null
        raw.toLongOrNull()?.let { return if (it < 100_000_000_000L) it * 1000 else it }
        return try {
            java.time.Instant.parse(raw).toEpochMilli()
        } catch (e: java.time.format.DateTimeParseException) {
            null
        }
    }

    fun isExpired(data: Map<String, String>): Boolean =
        parseExpires(data)?.let { it <= System.currentTimeMillis() } ?: false
}
