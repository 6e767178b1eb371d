package aead

import bytes.Bytes
import keys.SecretBytes

/** A key of [NonceAeadParameters]: its secret, its output prefix and its id. */
class NonceAeadKey(
    @JvmField val parameters: NonceAeadParameters,
    @JvmField val secret: SecretBytes,
    @JvmField val outputPrefix: Bytes,
    @JvmField val idRequirement: Int?
)
