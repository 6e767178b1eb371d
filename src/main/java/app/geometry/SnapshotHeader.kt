package app.geometry

/** The header of a config snapshot: its version. */
class SnapshotHeader(val version: Int)
