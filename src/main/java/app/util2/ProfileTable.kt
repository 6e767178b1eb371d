package app.util2

/** A profile's actions by index. */
class ProfileTable(val entries: Map<Int, Any?>)
