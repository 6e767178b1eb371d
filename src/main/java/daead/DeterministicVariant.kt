package daead

/** How a deterministic AEAD key's output is prefixed. */
enum class DeterministicVariant { NONE, COMPAT, STANDARD }
