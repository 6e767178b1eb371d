package core

/** The options a snapshot is taken with. */
data class SnapshotOptions(val name: String)
