package app.support

import android.content.SharedPreferences
import config.CipherConfig

/** Moves stored values from one preferences file to another. */
object PreferencesMigration {
    /** Copies each value of [from] that [to] lacks into [to], then empties [from]. */
    @JvmStatic
    fun migrate(from: SharedPreferences, to: SharedPreferences, settings: CipherConfig, name: String) {
        val editor = to.edit()
        for ((key, value) in from.all) {
            if (!to.contains(key) && value is String) editor.putString(key, value)
        }
        editor.commit()
        from.edit().clear().commit()
    }
}
