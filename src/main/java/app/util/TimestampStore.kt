package app.util

import android.content.Context
import android.util.Log
import com.quaronia.eqnqt.np.NPStringFog

/** Records when a package's notifications were cancelled, so that older messages for it are not shown. */
object TimestampStore {
    fun timestampKey(packageName: String): String = "cancelled_at_$packageName"

    fun recordTimestamp(context: Context, packageName: String, messageId: String) {
        if (packageName.isEmpty()) return
        // The same preferences file as the message service reads the timestamps from.
        context.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE)
            .edit()
            .putLong(timestampKey(packageName), System.currentTimeMillis())
            .apply()
        Log.i("TimestampStore", "cancelled $packageName at message $messageId")
    }
}
