package storage

import android.content.SharedPreferences
import config.CipherConfig

/** Moving the stored values to a new cipher: who to tell, the storage, the new and previous configs and the store. */
class MigrationTask(
    @JvmField val callback: StorageCallback,
    @JvmField val storage: SecureStorage,
    @JvmField val config: CipherConfig,
    @JvmField val previous: CipherConfig?,
    @JvmField val preferences: SharedPreferences
)
