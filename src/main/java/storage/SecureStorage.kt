package storage

import android.content.Context
import android.util.Base64
import com.google.firebase.messaging.B_2
import com.it_nomads.fluttersecurestorage.ciphers.a_2
import com.it_nomads.fluttersecurestorage.ciphers.f_2
import config.CipherConfig
import javax.crypto.Cipher

/** Values kept encrypted in shared preferences by a storage [cipher] that [cipherFactory] makes. */
class SecureStorage(
    @JvmField val context: Context,
    @JvmField val options: Options,
    @JvmField val cipherFactory: CipherFactory
) {
    @JvmField
    var cipher: f_2? = null

    @JvmField
    var config: CipherConfig? = null

    fun applyConfig(config: CipherConfig?) {
        this.config = config
    }

    // The names CallController (as app.storage.SecureStorage) uses.
    val storageCipherFactory get() = cipherFactory
    val applicationContext get() = context
    val configuration get() = cipherFactory.keyStoreConfig
    var storageCipher: f_2?
        get() = cipher
        set(value) { cipher = value }

    fun applyOptions(config: CipherConfig?) = applyConfig(config)

    /** Drops the stored values and the key, and starts again with a new storage cipher. */
    fun resetStorage(config: CipherConfig?, callback: StorageCallback?) {
        try {
            context.getSharedPreferences(cipherFactory.keyStoreConfig.preferencesName(), 0).edit().clear().apply()
            cipher = cipherFactory.createCipher(context, null)
            applyConfig(config)
            callback?.onSuccess(null)
        } catch (e: Exception) {
            callback?.e(e)
        }
    }

    /** Whether a failed cipher set-up resets the storage; [namespace] prefixes the storage's own keys. */
    class Options(@JvmField val resetOnFailure: Boolean, @JvmField val namespace: String?)

    /** Makes storage ciphers (B_2 kind 19) whose data key the [keyCipher] wraps. */
    class CipherFactory(@JvmField val keyStoreConfig: KeyStoreConfig, private val keyCipher: a_2?) {
        fun createCipher(context: Context, cipher: Cipher?): f_2 = B_2(context, cipher, keyStoreConfig)

        fun hasKeyCipher(): Boolean = keyCipher != null

        fun keyCipher(context: Context): KeyCipherHandle = KeyCipherHandle(keyCipher!!)

        fun d(context: Context, cipher: Cipher?) = createCipher(context, cipher)

        fun a() = hasKeyCipher()

        fun e(context: Context) = keyCipher(context)
    }

    /** The key cipher of a factory; [deleteKey] removes its key. */
    class KeyCipherHandle(private val cipher: a_2) {
        fun deleteKey() = cipher.f()

        fun f() = deleteKey()
    }

    companion object {
        /** The last cipher config that worked. */
        @JvmField
        var savedConfig: CipherConfig? = null

        @JvmStatic
        fun saveConfig(config: CipherConfig?) {
            savedConfig = config
        }

        @JvmStatic
        fun storeEntries(values: HashMap<*, *>, preferences: android.content.SharedPreferences, cipher: f_2) =
            writeAll(values, preferences, cipher)

        /** Encrypts each of [values] with [cipher] into [preferences]. */
        @JvmStatic
        fun writeAll(values: HashMap<*, *>, preferences: android.content.SharedPreferences, cipher: f_2) {
            val editor = preferences.edit()
            for ((key, value) in values) {
                val encrypted = cipher.a(value.toString().toByteArray(Charsets.UTF_8))
                editor.putString(key as String?, Base64.encodeToString(encrypted, 0))
            }
            editor.apply()
        }
    }
}
