package aead

import bytes.Bytes
import keys.SecretBytes

/** A key of [BlockAeadParameters]: its secret, its output prefix and its id. */
class BlockAeadKey(
    @JvmField val parameters: BlockAeadParameters,
    @JvmField val secret: SecretBytes,
    @JvmField val outputPrefix: Bytes,
    @JvmField val idRequirement: Int?
)
