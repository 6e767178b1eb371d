package aead

import bytes.ByteBlock
import keys.KeyMaterial

/** An AES-CTR with HMAC key: its parameters, both keys, its output prefix and id. */
class CtrHmacKey(
    @JvmField val parameters: CtrHmacParams,
    @JvmField val aesKey: KeyMaterial,
    @JvmField val hmacKey: KeyMaterial,
    @JvmField val outputPrefix: ByteBlock,
    @JvmField val idRequirement: Int?
)
