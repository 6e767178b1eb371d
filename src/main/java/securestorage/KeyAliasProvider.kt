package securestorage

/** The end of the key alias (after the package name). */
fun interface KeyAliasProvider {
    fun suffix(): String
}
