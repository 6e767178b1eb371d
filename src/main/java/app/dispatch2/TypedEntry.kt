package app.dispatch2

/** An entry whose values are typed by its key. */
class TypedEntry(val value: Any?)
