/*
 * Small static helpers that detect hardware bitmap configs and return the memory size of a bitmap.
 */
package app.util

import android.graphics.Bitmap
import com.quaronia.eqnqt.np.NPStringFog

object BitmapUtils {
    @JvmStatic
    fun isHardwareConfig(config: Bitmap.Config): Boolean {
        return config == Bitmap.Config.HARDWARE
    }

    /**
     * Same result as isHardwareConfig, under a second name.
     */
    @JvmStatic
    fun isHardware(config: Bitmap.Config): Boolean = isHardwareConfig(config)

    @JvmStatic
    fun getBitmapByteCount(bitmap: Bitmap): Int {
        // A recycled bitmap is rejected with IllegalStateException, whose message describes the
        // bitmap, its size and its config.
        if (bitmap.isRecycled) {
            throw IllegalStateException(
                NPStringFog.decode("") + bitmap +
                    NPStringFog.decode("") + bitmap.width +
                    NPStringFog.decode("") + bitmap.height +
                    NPStringFog.decode("") + bitmap.config
            )
        } else {
            return try {
                bitmap.allocationByteCount
            } catch (ex: Exception) {
                // This estimate applies only when allocationByteCount throws. It uses bytes per
                // pixel by config. For example, a 100x50 RGB_565 bitmap gives 5000 * 2 = 10000,
                // and unlisted configs count 4 bytes per pixel.
                val pixels = bitmap.width * bitmap.height
                when (bitmap.config) {
                    Bitmap.Config.ALPHA_8 -> pixels * 1
                    Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> pixels * 2
                    Bitmap.Config.RGBA_F16 -> pixels * 8
                    else -> pixels * 4
                }
            }
        }
    }
}
