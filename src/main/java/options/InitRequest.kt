package options

/** The options an app is initialized with, by name. */
class InitRequest(val name: String, val options: Map<String, Any?>)
