package net

import org.json.JSONObject

/** A report of a failed request: the request's [data], the server's [message] and the report's fields. */
class ReportBody(@JvmField val original: String, @JvmField val message: String) : RequestBody {
    @JvmField var extra: String? = null
    @JvmField var label: String? = null
    @JvmField var mode: String? = null

    override fun data(): String = JSONObject().put("data", original).put("message", message).put("extra", extra)
        .put("label", label).put("mode", mode).toString()
}
