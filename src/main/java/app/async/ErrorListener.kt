package app.async

/** An entry that was read: its [value] and its [loader], both null when it couldn't be. */
data class ErrorListener(val value: Any?, val loader: Loader?)
