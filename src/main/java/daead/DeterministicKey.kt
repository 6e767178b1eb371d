package daead

import bytes.Bytes
import keys.SecretBytes

/** A deterministic AEAD key: its parameters, secret, output prefix and id. */
class DeterministicKey(
    @JvmField val parameters: DeterministicParameters,
    @JvmField val secret: SecretBytes,
    @JvmField val outputPrefix: Bytes,
    @JvmField val idRequirement: Int?
)
