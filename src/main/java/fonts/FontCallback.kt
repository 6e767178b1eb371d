package fonts

import android.graphics.Typeface

/** Told of a typeface that was fetched. */
fun interface FontCallback {
    fun onTypefaceRetrieved(typeface: Typeface)
}
