package httputil

import okhttp3.Headers

/** HTTP helpers. */
object HttpUtils {
    @JvmField
    val EMPTY_HEADERS: Headers = Headers.headersOf()
}
