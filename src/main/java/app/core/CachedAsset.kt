package app.core

import android.graphics.Bitmap

/** An asset decoded once: its [name] and [bitmap]. */
class CachedAsset(val name: String, val bitmap: Bitmap?)
