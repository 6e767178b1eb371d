package app.sync

/** The key of a synced session. */
data class SessionKey(val id: String)
