package app.cache2

import android.content.Context

/** The shared camera session builder of an app, made on first use. */
class Builder(val context: Context) {
    companion object {
        @Volatile
        @JvmField
        var instance: Builder? = null
    }
}
