package app.async

/** Gives the loader of an entry by its key. */
class Fetcher {
    val loaders = HashMap<String, Loader>()

    fun fetch(key: String, info: EventContext, onUpdate: () -> Unit): ConfigPair = ConfigPair(loaders[key], null)
}
