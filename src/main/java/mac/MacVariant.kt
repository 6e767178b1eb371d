package mac

/** How a MAC key's tag is prefixed. */
enum class MacVariant { NONE, COMPAT, COMPAT_ALT, STANDARD }
