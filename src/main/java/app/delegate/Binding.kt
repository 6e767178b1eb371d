package app.delegate

/** A value bound for the delegate's kind 0 map. */
class Binding(@JvmField val value: Any?)
