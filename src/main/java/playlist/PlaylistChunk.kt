package playlist

import android.net.Uri

/** A loaded chunk of the playlist at [playlistUrl]. */
class PlaylistChunk(val playlistUrl: Uri)
