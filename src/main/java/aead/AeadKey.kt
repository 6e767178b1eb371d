package aead

import bytes.Bytes
import keys.SecretBytes

/** A key of [AeadParameters]: its secret, its output prefix and its id. */
class AeadKey(
    @JvmField val parameters: AeadParameters,
    @JvmField val secret: SecretBytes,
    @JvmField val outputPrefix: Bytes,
    @JvmField val idRequirement: Int?
)
