package values

/** An item handed to a consumer. */
class Item(val value: Any?)
