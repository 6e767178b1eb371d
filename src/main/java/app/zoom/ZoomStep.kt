package app.zoom

/** A zoom level that moves in whole [step]s; [current] is the level set. */
class ZoomStep(@JvmField var current: Int, @JvmField val step: Int)
