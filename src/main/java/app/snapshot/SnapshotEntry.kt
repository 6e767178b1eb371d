package app.snapshot

/** One named entry of a config snapshot. */
data class SnapshotEntry(val name: String, val value: String?)
