package app.core

/** The two options a loader is started with. */
class LoaderConfig(val primaryOption: Any?, val secondaryOption: Any?)
