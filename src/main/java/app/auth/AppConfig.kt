package app.auth

import android.content.Context

/** The carrier SDK's app context and its saved settings. */
object AppConfig {
    @JvmStatic
    lateinit var context: Context

    /** The setting saved under [key], null when there is none. */
    @JvmStatic
    fun getString(key: String): String? = context.getSharedPreferences(PREFERENCES, 0).getString(prefixedKey(key), null)

    @JvmStatic
    fun prefixedKey(key: String): String = context.packageName + "." + key

    private const val PREFERENCES = "app_config"
}
