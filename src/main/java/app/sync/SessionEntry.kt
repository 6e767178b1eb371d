package app.sync

/** A synced session's state under its [key]. */
class SessionEntry(val key: SessionKey, @Volatile var value: Any?)
