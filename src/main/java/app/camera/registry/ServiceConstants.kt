package app.camera.registry

/** The frame-information output of a frame. */
internal class ServiceConstants(val frame: MediaItem)
