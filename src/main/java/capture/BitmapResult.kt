package capture

import android.net.Uri

/** A saved capture: where it was saved. */
class BitmapResult(val savedUri: Uri?)
