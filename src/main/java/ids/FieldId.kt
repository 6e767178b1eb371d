package ids

/** A schema field's id: its [group] and [number]. */
class FieldId(@JvmField val group: Int, @JvmField val number: Int)
