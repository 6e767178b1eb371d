package observers

/** A listener's subscription; a retained one stays registered. */
class Subscription(@JvmField val listener: Any?) {
    @JvmField
    var retained = false
}
