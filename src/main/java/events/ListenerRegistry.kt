package events

/** Registered listeners (subscriptions). */
class ListenerRegistry {
    @JvmField
    val listeners = ArrayList<Any?>()
}
