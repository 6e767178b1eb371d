package playlist

import android.net.Uri
import tracking.PlaylistBundle

/** Holds the playlists being tracked. */
class PlaylistHost {
    val tracker = Tracker()

    class Tracker {
        val playlistBundles: MutableMap<Uri, PlaylistBundle> = HashMap()
    }
}
