package mac

/** MAC key parameters: key and tag sizes in bytes and the prefix [variant]. */
class MacParameters(@JvmField val keySizeBytes: Int, @JvmField val tagSizeBytes: Int, @JvmField val variant: MacVariant) {
    fun hasIdRequirement(): Boolean = variant != MacVariant.NONE
}
