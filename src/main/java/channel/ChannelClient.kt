package channel

/** Sends on a channel through its [messenger]. */
class ChannelClient(@JvmField val messenger: Messenger) {
    /** Sends a [message] on the channel [name] to [target], with a [reply] and [flags]. */
    fun interface Messenger {
        fun send(target: Any?, name: String, message: Any?, reply: Any?, flags: Int)
    }
}
