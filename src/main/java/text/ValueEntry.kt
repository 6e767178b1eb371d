package text

/** A link of a value chain ([next]); the head is made with a kind. */
class ValueEntry(@JvmField val kind: Int) {
    @JvmField
    var value: Any? = null

    @JvmField
    var next: Any? = null
}
