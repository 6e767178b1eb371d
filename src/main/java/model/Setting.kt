package model

/** A named setting and its value. */
class Setting(@JvmField val name: String?, @JvmField val value: Any?)
