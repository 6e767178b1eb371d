package mac

import bytes.Bytes
import keys.SecretBytes

/** A key of [HashMacParameters]: its secret, its output prefix and its id. */
class HashMacKey(
    @JvmField val parameters: HashMacParameters,
    @JvmField val secret: SecretBytes,
    @JvmField val outputPrefix: Bytes,
    @JvmField val idRequirement: Int?
)
