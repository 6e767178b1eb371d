package model

/** The options a snapshot is taken with ([core.SnapshotOptions] under the name the config snapshot gives). */
typealias SnapshotOptions = core.SnapshotOptions
