package app.camera.util

/** How long cached camera entries are kept. */
enum class RetentionPolicy { SESSION, PERSISTENT }
