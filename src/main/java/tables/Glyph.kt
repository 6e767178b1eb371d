package tables

import outline.Definition

/** A font glyph and its outline [definition]. */
class Glyph(@JvmField val definition: Definition)
