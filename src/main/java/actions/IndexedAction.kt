package actions

import android.media.MediaFormat

/** An encoder's output configuration: the [format] it writes (kind 25). */
class IndexedAction(val format: MediaFormat, val kind: Int)
