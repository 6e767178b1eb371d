package schema

/** A field of a schema, by name. */
class SchemaField(@JvmField val name: String)
