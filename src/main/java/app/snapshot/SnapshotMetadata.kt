package app.snapshot

import metadata.CaptureMetadata

/** A frame's info that carries its capture [metadata]. */
class SnapshotMetadata(@JvmField val metadata: CaptureMetadata)
