package app.camera

/** The settings a camera mapping was made with. */
class SettingsHolder(val values: Map<String, Any?> = emptyMap())
