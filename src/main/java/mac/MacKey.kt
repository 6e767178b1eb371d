package mac

import bytes.Bytes
import keys.SecretBytes

/** A key of [MacParameters]: its secret, its output prefix and its id. */
class MacKey(
    @JvmField val parameters: MacParameters,
    @JvmField val secret: SecretBytes,
    @JvmField val outputPrefix: Bytes,
    @JvmField val idRequirement: Int?
)
