package app.camera.util

/** The context of a playback event: what the analytics listener's callbacks are told about. */
class RemoteMessage2
