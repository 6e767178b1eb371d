package config

/** The secure storage's cipher choice: key and storage algorithms. */
class CipherConfig(@JvmField val keyAlgorithm: String?, @JvmField val storageAlgorithm: String?)
