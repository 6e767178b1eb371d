package rtsp

/** Collects header lines ("Name: value"); a request's builder starts with its user agent, session and sequence number. */
class HeadersBuilder() {
    internal val entries = LinkedHashMap<String, MutableList<String>>()

    constructor(userAgent: String, sessionId: String?, sequence: Int) : this() {
        add(MessageUtil.CSEQ, sequence.toString())
        add(MessageUtil.USER_AGENT, userAgent)
        if (sessionId != null) add(MessageUtil.SESSION, sessionId)
    }

    fun add(name: String, value: String): HeadersBuilder {
        entries.getOrPut(Headers.canonicalName(name)) { ArrayList() }.add(value.trim())
        return this
    }

    fun addAllLines(lines: List<String>): HeadersBuilder {
        for (line in lines) {
            val colon = line.indexOf(':')
            if (colon > 0) add(line.substring(0, colon).trim(), line.substring(colon + 1))
        }
        return this
    }
}
