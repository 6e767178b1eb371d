package app.dispatch2

/** A result's [data]. */
class ResultValue(val data: Any?)
