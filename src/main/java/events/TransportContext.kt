package events

/** Where events go: the name of their backend. */
class TransportContext(private val backend: String) {
    fun backendName(): String = backend
}
