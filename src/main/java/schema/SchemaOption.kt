package schema

/** An option a schema declares. */
class SchemaOption(@JvmField val name: String, @JvmField val value: Any?)
