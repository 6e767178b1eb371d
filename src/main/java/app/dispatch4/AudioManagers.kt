package app.dispatch4

import android.content.Context
import android.media.AudioManager

/** The audio manager of a context. */
object AudioManagers {
    @JvmStatic
    fun get(context: Context): AudioManager = context.getSystemService(AudioManager::class.java)!!
}
