package tables

/** A character's slot in a font table: its glyph index. */
class CharSlot(@JvmField val glyphIndex: Int)
