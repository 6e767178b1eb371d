package tables

/** A font's glyphs, by character code. */
class GlyphSet(@JvmField val glyphs: Array<Glyph?>)
