package app.player

/** A message for a player's [recipient]: its [type] and [payload]; marked processed once handled. */
class AppUtils(val recipient: Recipient, val type: Int, val payload: Any?) {
    @Volatile
    var processed = false
    var deleted = false

    @Synchronized
    fun markProcessed(deleted: Boolean) {
        this.deleted = this.deleted or deleted
        processed = true
    }

    fun interface Recipient {
        @Throws(PlayerError::class)
        fun handleMessage(type: Int, payload: Any?)
    }
}
