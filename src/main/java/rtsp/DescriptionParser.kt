package rtsp

/** Parses a session description (SDP): its lines as (type, value) pairs. */
object DescriptionParser {
    @JvmStatic
    fun parse(body: String): List<Pair<Char, String>> =
        body.lines().filter { it.length >= 2 && it[1] == '=' }.map { it[0] to it.substring(2) }
}
