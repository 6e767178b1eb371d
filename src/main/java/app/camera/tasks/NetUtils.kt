package app.camera.tasks

import android.os.HandlerThread

/** Kind 0: ends the camera's handler [thread] once its queued work is done. */
class NetUtils(val thread: HandlerThread, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) thread.quitSafely()
    }
}
