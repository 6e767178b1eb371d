package app.camera

/** The limits a camera mapping was made with. */
class AbstractCollectionBase(val values: Map<String, Int> = emptyMap())
