package aead

/** AEAD key parameters: key, IV and tag sizes in bytes and the output prefix [variant]. */
class AeadParameters(
    @JvmField val keySizeBytes: Int?,
    @JvmField val ivSizeBytes: Int?,
    @JvmField val tagSizeBytes: Int?,
    @JvmField val variant: Variant?
) {
    fun hasIdRequirement(): Boolean = variant != Variant.NONE && variant != Variant.AEAD_NONE
}
