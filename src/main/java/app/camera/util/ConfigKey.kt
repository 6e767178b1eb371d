package app.camera.util

/** Names a stream configuration. */
data class ConfigKey(val name: String)
