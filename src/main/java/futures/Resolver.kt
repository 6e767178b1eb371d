package futures

/** Attaches a [Completer] to work that will complete it; returns a label for the future. */
interface Resolver {
    fun attachCompleter(completer: Completer): Any?
}
