package http

/** An HTTP response: status [code], [headers] (name to values) and [body]. */
class HttpResponse(@JvmField val code: Int, @JvmField val headers: Map<String?, List<String>>?, @JvmField val body: Any?)
