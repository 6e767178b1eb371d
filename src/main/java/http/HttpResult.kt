package http

/** A response: its status [number], its [headers] and its [content]. */
class HttpResult(val number: Int, val headers: Any?, val content: Any?)
