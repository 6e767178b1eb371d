package remote

import org.json.JSONObject

/** The carrier SDK's remote config: the last response, the settings read from it and who waits for them. */
class RemoteConfig {
    @JvmField
    var response: JSONObject? = null

    @JvmField
    var settings: JSONObject? = null

    @JvmField
    var listener: Listener? = null

    @JvmField
    var fetching = false

    fun readSettings(): JSONObject? = response

    /** Holds the settings it was last given. */
    class Listener {
        @JvmField
        var settings: JSONObject? = null
    }

    companion object {
        @JvmStatic
        fun apply(config: RemoteConfig, response: JSONObject?) {
            config.response = response
        }
    }
}
