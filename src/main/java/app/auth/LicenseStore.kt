package app.auth

import android.content.Context

/** The carrier SDK's app context (set by VerifyBridge's constructor) and the numbers it saves. */
object LicenseStore {
    @JvmStatic
    lateinit var appContext: Context

    /** The number saved under [key], 0 when there is none. */
    @JvmStatic
    fun readLong(key: String): Long = AppConfig.preferences().getLong(AppConfig.prefixedKey(key), 0L)

    @JvmStatic
    fun writeLong(key: String, value: Long) {
        AppConfig.preferences().edit().putLong(AppConfig.prefixedKey(key), value).apply()
    }
}
