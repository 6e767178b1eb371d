package net

/** A request to [url] with [payload], sent by [method]; [tag] names it, [attempts] counts its retries. */
class HttpRequest(@JvmField val url: String?, @JvmField val payload: RequestBody, @JvmField val method: String?,
                  @JvmField val tag: Any?) {
    @JvmField
    val headers = HashMap<String, String>()

    @JvmField
    var options: Any? = null

    @JvmField
    var attempts = 0
}
