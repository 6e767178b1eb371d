package app.camera.util

/** The arguments of a deferred analytics task. */
class BackgroundArgs
