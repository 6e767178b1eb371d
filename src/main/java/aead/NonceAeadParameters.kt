package aead

/** Nonce-based AEAD key parameters: key, nonce and tag sizes in bytes and the output prefix [variant]. */
class NonceAeadParameters(
    @JvmField val keySizeBytes: Int?,
    @JvmField val nonceSizeBytes: Int?,
    @JvmField val tagSizeBytes: Int?,
    @JvmField val variant: Variant?
) {
    fun hasIdRequirement(): Boolean = variant != Variant.NONE && variant != Variant.NONCE_NONE
}
