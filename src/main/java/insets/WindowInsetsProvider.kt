/*
 * Reads the current window's insets from WindowManager's current metrics, passes them to t0_2.c
 * with a null second argument and returns the result; the !! throws if the service lookup gives
 * null.
 */
package insets

import android.content.Context
import android.view.WindowManager
import android.view.WindowMetrics
import I0.t0_2

object WindowInsetsProvider {
    fun getWindowInsets2(context: Context): t0_2 {
        val windowManager: WindowManager = context.getSystemService(WindowManager::class.java)!!
        val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
        val compatInsets: t0_2 =
            t0_2.c(windowMetrics.windowInsets, null)
        return compatInsets
    }
}
