package audio

import android.os.Handler
import android.os.Looper

/** The audio players' plugin side that posts position updates ([updateRunnable]) on its [handler]. */
open class AudioPlugin : UpdateCallback {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var updateRunnable: Runnable? = null
}
