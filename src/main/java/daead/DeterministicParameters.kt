package daead

/** Deterministic AEAD key parameters: the key size in bytes and the output prefix [variant]. */
class DeterministicParameters(@JvmField val keySizeBytes: Int, @JvmField val variant: DeterministicVariant) {
    fun hasIdRequirement(): Boolean = variant != DeterministicVariant.NONE
}
