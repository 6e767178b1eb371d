package app.cache2

/** Holds nothing: the profile supplier's default value. */
class EmptyHolder
