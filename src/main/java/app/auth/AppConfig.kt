package app.auth

import android.content.Context
import android.content.SharedPreferences

/** The carrier SDK's app context and its saved settings. */
object AppConfig {
    /** One with LicenseStore.appContext, which VerifyBridge's constructor sets. */
    @JvmStatic
    val context: Context
        get() = LicenseStore.appContext

    /** The setting saved under [key], null when there is none. */
    @JvmStatic
    fun getString(key: String): String? = preferences().getString(prefixedKey(key), null)

    @JvmStatic
    fun preferences(): SharedPreferences = context.getSharedPreferences(PREFERENCES, 0)

    @JvmStatic
    fun prefixedKey(key: String): String = context.packageName + "." + key

    private const val PREFERENCES = "app_config"
}
