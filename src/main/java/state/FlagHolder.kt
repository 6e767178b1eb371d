package state

/** A switch: [enabled] or not. */
class FlagHolder(@Volatile var enabled: Boolean)
