package app.storage

/** One with storage.SecureStorage. */
typealias SecureStorage = storage.SecureStorage
