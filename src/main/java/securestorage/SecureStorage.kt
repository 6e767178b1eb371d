package securestorage

import android.content.Context
import android.content.SharedPreferences
import com.it_nomads.fluttersecurestorage.ciphers.f_2
import javax.crypto.Cipher

/** Values kept encrypted in [preferences] by [storageCipher]. */
class SecureStorage(@JvmField val applicationContext: Context, @JvmField val cipherFactory: CipherFactory) {
    @JvmField var preferences: SharedPreferences? = null
    @JvmField var storageCipher: f_2? = null

    /** Makes storage ciphers whose data key a key cipher wraps. */
    fun interface CipherFactory {
        fun createStorageCipher(context: Context, keyCipher: Cipher): f_2
    }

    companion object {
        /** Encrypts each of [values] with [cipher] into [preferences]. */
        @JvmStatic
        fun writeAll(values: HashMap<*, *>, preferences: SharedPreferences, cipher: f_2) =
            storage.SecureStorage.writeAll(values, preferences, cipher)
    }
}
