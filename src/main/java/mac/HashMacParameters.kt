package mac

/** Hash MAC key parameters: the key size in bytes and the prefix [variant]. */
class HashMacParameters(@JvmField val keySizeBytes: Int, @JvmField val variant: HashMacVariant) {
    fun hasIdRequirement(): Boolean = variant != HashMacVariant.NONE
}
