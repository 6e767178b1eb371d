package playlist


/** A chunk source; [callbackRef] holds the playlist host it reports to. */
class ChunkSource(host: PlaylistHost) {
    val callbackRef: Lazy<PlaylistHost> = lazyOf(host)
}
