package app.core3

/** A pair of values of any type. */
open class TypedHolder(@JvmField val first: Any?, @JvmField val second: Any?)
