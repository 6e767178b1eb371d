package aead

/** AES-CTR with HMAC key parameters: the two key sizes and the output prefix [variant]. */
class CtrHmacParams(@JvmField val aesKeySize: Int, @JvmField val hmacKeySize: Int, @JvmField val variant: Variant) {
    fun hasIdRequirement(): Boolean = variant != Variant.NONE
}
