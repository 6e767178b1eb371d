package aead

/** Block-cipher AEAD key parameters: the key size in bytes and the output prefix [variant]. */
class BlockAeadParameters(@JvmField val keySizeBytes: Int, @JvmField val variant: Variant) {
    fun hasIdRequirement(): Boolean = variant != Variant.BLOCK_NONE
}
