package binding

import ids.FieldId
import schema.SchemaField

/** A schema [field] bound to its [id]. */
class FieldBinding(@JvmField val field: SchemaField, @JvmField val id: FieldId)
