package rtsp

import android.net.Uri
import java.util.regex.Pattern

/** RTSP message helpers: the start lines, method names and the headers that need parsing. */
object MessageUtil {
    const val LINE_SEPARATOR = "\r\n"
    const val CSEQ = "CSeq"
    const val USER_AGENT = "User-Agent"
    const val SESSION = "Session"

    @JvmField
    val STATUS_LINE_PATTERN: Pattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)")

    @JvmField
    val REQUEST_LINE_PATTERN: Pattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0")

    private val METHODS = listOf(
        "", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD",
        "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN",
    )

    @JvmStatic
    fun methodName(method: Int): String = METHODS[method]

    @JvmStatic
    fun parseMethod(name: String): Int = METHODS.indexOf(name).also { require(it > 0) { name } }

    /** The methods a "Public" header lists, unknown ones left out. */
    @JvmStatic
    fun parsePublicHeader(value: String?): List<Int> =
        value?.split(',')?.map { METHODS.indexOf(it.trim()) }?.filter { it > 0 } ?: emptyList()

    /** A "Session" header: the session id and its time-out ("id;timeout=seconds", 60 s when not given). */
    @JvmStatic
    fun parseSessionHeader(value: String): SessionHeader {
        val parts = value.split(';')
        val timeout = parts.drop(1).map { it.trim() }.firstOrNull { it.startsWith("timeout=") }
            ?.substringAfter('=')?.toLongOrNull() ?: 60L
        return SessionHeader(parts[0].trim(), timeout * 1000)
    }

    /** A "WWW-Authenticate" challenge: scheme 1 basic, 2 digest, with its parameters. */
    @JvmStatic
    fun parseAuthInfo(value: String): AuthInfo {
        val scheme = when (value.substringBefore(' ').lowercase()) {
            "basic" -> 1
            "digest" -> 2
            else -> throw parse.ParseError.malformed(value, null)
        }
        return AuthInfo(scheme, value.substringAfter(' ', ""))
    }

    /** The user name and password in a URI's user info, if it has them. */
    @JvmStatic
    fun parseCredentials(uri: Uri): Credentials? {
        val info = uri.userInfo ?: return null
        val colon = info.indexOf(':')
        if (colon < 0) return null
        return Credentials(info.substring(0, colon), info.substring(colon + 1))
    }

    /** The lines of a request. */
    @JvmStatic
    fun serialize(request: Request): List<String> {
        val lines = ArrayList<String>()
        lines.add("${methodName(request.method)} ${request.uri} RTSP/1.0")
        for ((name, values) in request.headers.multimap.map) for (v in values) lines.add("$name: $v")
        lines.add("")
        lines.add(request.body)
        return lines
    }

    class SessionHeader(val id: Any?, val timeoutMs: Long)

    class AuthInfo(val scheme: Int, val parameters: String)

    class Credentials(val username: String, val password: String)
}
