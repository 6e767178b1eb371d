package tables

/** A font's character map: a slot per character code. */
class CharMap(@JvmField val slots: Array<CharSlot>)
