package app.dispatch2

/** The options a cache key was made with. */
data class AppUtils(val values: Map<String, Any?> = emptyMap())
