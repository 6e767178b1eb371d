package pipeline

/** A step of a pipeline: its values and an optional extra. */
class Item(val values: List<Any?>, val extra: Any?)
