package schema

/** A type a schema declares. */
class SchemaType(@JvmField val name: String)
