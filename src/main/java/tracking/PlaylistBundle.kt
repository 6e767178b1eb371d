package tracking

import android.net.Uri

/** A tracked playlist at [url]: loads it through [loader], at once or deferred. */
class PlaylistBundle(val url: Uri, private val loader: (Uri) -> Unit) {
    var loadPending = false

    fun loadPlaylist(immediately: Boolean) {
        if (immediately) loadPlaylistImmediately(url) else loadPending = true
    }

    fun loadPlaylistImmediately(uri: Uri) {
        loader(uri)
    }
}
