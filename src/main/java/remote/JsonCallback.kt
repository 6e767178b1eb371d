package remote

import org.json.JSONObject

/** Told of a JSON response to a request [method]. */
interface JsonCallback {
    fun onResponse(method: String?, response: JSONObject?, message: String?)
}
