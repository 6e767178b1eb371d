package securestorage

import android.content.SharedPreferences
import storage.StorageCallback

/** Moving stored values to a new cipher: who to tell, the storage and the preferences written. */
class CipherMigration(
    @JvmField val callback: StorageCallback,
    @JvmField val storage: SecureStorage,
    @JvmField val target: SharedPreferences
)
