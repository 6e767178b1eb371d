/*
 * Writes a storage's key and storage algorithms, and the previous storage algorithm, into shared
 * preferences under keys led by an optional namespace.
 */
package util

import android.content.SharedPreferences
import config.CipherConfig

/** Saves which ciphers a secure storage uses, beside its values. */
object CipherMetadata {
    @JvmStatic
    fun save(preferences: SharedPreferences, previous: CipherConfig?, config: CipherConfig, namespace: String?) {
        // A null namespace leaves the keys without a prefix.
        val prefix = namespace.orEmpty()
        preferences.edit()
            .putString(prefix + "keyAlgorithm", config.keyAlgorithm)
            .putString(prefix + "storageAlgorithm", config.storageAlgorithm)
            .putString(prefix + "previousStorageAlgorithm", previous?.storageAlgorithm)
            .apply()
    }
}
