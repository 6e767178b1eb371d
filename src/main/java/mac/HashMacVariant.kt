package mac

/** How a hash MAC key's tag is prefixed. */
enum class HashMacVariant { NONE, COMPAT, COMPAT_ALT, STANDARD }
