package ui

/** A controller's mode. */
enum class Mode { DEFAULT }
