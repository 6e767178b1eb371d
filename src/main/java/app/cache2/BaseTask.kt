package app.cache2

/** The store behind a cache state: its entries by key. */
class BaseTask(val entries: MutableMap<Any?, Any?> = LinkedHashMap())
