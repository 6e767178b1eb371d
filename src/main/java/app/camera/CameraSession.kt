/*
 * Runs a start/stop-guarded collector over a batched view of a shared flow of lists. c() sets the
 * started flag and launches the collector in the given scope. The first batch calls d() and hands
 * its result to R0_2.a, each later batch goes to f(null, list), and an upstream error goes to
 * f(throwable, null). e() clears the flag and cancels the job, and both handlers drop events once
 * the flag is false.
 */
package app.camera

import O4.d_2
import P.c_2
import android.content.Context
import android.hardware.camera2.CameraManager
import android.util.Log
import app.flow.ListUpdatesFlow
import com.quaronia.eqnqt.np.NPStringFog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.codec2.Q0_2
import app.codec2.R0_2

class CameraSession(
    private val scope: SharedFlow<Any?>,
    private val dispatcher: CoroutineScope,
    list: List<Any?>,
    context: Context,
) : c_2(list) {

    private val TAG = NPStringFog.decode("")

    private var job: Job? = null

    /**
     * Set only by c() and cleared only by e(); compareAndSet makes a repeated c() or a repeated
     * e() a no-op.
     */
    private val started = AtomicBoolean(false)

    private val cameraManager =
        context.getSystemService(NPStringFog.decode("")) as CameraManager

    override fun c() {
        if (!started.compareAndSet(false, true)) {
            Log.i(TAG, NPStringFog.decode(""))
            return
        }
        Log.i(TAG, NPStringFog.decode(""))

        // Cancels any job still held, so a new start does not leave two collectors running.
        job?.cancel(null)

        // Local to this launch, so each restart treats its own first batch as the initial fetch
        // again.
        var isFirstLaunch = true

        val batched = ListUpdatesFlow(scope, 1)

        job = batched
            .onEach { list ->
                Log.d(TAG, NPStringFog.decode("") + list.joinToString())

                // Batches that arrive after e() has cleared the flag are ignored.
                if (!started.get()) {
                    Log.d(TAG, NPStringFog.decode(""))
                    return@onEach
                }

                // The first update only waits for the initial fetch to finish.
                if (isFirstLaunch) {
                    Log.i(TAG, NPStringFog.decode(""))

                    val result = d()
                    R0_2.a(result)

                    isFirstLaunch = false
                    return@onEach
                }

                f(null, list)

            }
            .catch { throwable ->
                Log.e(TAG, NPStringFog.decode(""), throwable)

                // After catch handles an error the collection ends; started stays true, so c()
                // will not relaunch until e() runs.
                if (!started.get()) {
                    Log.d(TAG, NPStringFog.decode(""))
                    return@catch
                }

                f(throwable, null)

            }
            .launchIn(dispatcher)
    }

    override fun d(): d_2 {
        val future = Q0_2.a(FutureResolver(this, 0))

        return future
    }

    override fun e() {
        Log.i(TAG, NPStringFog.decode(""))

        if (!started.compareAndSet(true, false)) return

        job?.cancel(null)
        job = null
    }
}
