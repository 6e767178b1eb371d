package connectivity

/** Tells whether the device is online; [shutdown] stops watching. */
interface NetworkObserver {
    fun isOnline(): Boolean

    fun shutdown()
}
