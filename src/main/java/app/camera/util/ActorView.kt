package app.camera.util

/** One segment of a report snapshot. */
class ActorView
