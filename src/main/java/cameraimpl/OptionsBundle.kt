package cameraimpl

/** A fixed copy of camera use-case options. */
class OptionsBundle private constructor(val options: Map<String, Any?>) {
    companion object {
        @JvmStatic
        fun from(bundle: MutableOptionsBundle) = OptionsBundle(LinkedHashMap(bundle.options))
    }
}
