package aead

/** How a key's output is prefixed: none, the legacy (compat) prefix or the standard one, per key family. */
enum class Variant {
    NONE, LEGACY, COMPAT, STANDARD,
    AEAD_NONE, AEAD_COMPAT, AEAD_STANDARD,
    BLOCK_NONE, BLOCK_COMPAT, BLOCK_STANDARD,
    NONCE_NONE, NONCE_COMPAT, NONCE_STANDARD
}
