package app.auth

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Device and time helpers of the carrier login. */
object DeviceHelper {
    /** The current local date and time, to the millisecond. */
    @JvmStatic
    fun currentDateString(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
}
