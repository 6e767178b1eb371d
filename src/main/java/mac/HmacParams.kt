package mac

/** HMAC key parameters: key and tag sizes, the prefix [variant] and the [hashType]. */
class HmacParams(
    @JvmField val keySizeBytes: Int,
    @JvmField val tagSizeBytes: Int,
    @JvmField val variant: MacVariant?,
    @JvmField val hashType: HashType?
)
