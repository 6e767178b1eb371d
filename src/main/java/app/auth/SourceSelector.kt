package app.auth

/** The remote config's sources: the default one and the alternate one; [owner] is the SecureKeyManager using it. */
class SourceSelector(@JvmField val useAlternate: Boolean) {
    @JvmField var defaultSource: Any? = "default"
    @JvmField var alternateSource: Any? = "alternate"
    @JvmField var owner: Any? = null

    companion object {
        @JvmStatic
        fun create(useAlternate: Boolean) = SourceSelector(useAlternate)
    }
}
