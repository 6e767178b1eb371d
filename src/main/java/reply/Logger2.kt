/*
 * Gate for logcat output. Every log method returns at once unless the shared enabled flag is set,
 * and a null message falls back to a fixed text. dumpCursor walks every row of a Cursor even when
 * logging is off, building one debug entry per row with the id column first and then each other
 * column, and rewinds the cursor before and after.
 */
package reply

import android.database.Cursor
import android.util.Log
import com.quaronia.eqnqt.np.NPStringFog
import java.io.Serializable
import kotlin.collections.unsigned.a_2

object Logger2 {
    /**
     * Starts false, so nothing is logged until some caller sets it; each call reads it afresh.
     */
    @JvmField
    var enabled = false


    @JvmStatic
    fun logDebug(message: Serializable?) {
        if (!enabled) return
        Log.d(NPStringFog.decode(""), (message ?: NPStringFog.decode("")).toString())
    }

    @JvmStatic
    fun logError(throwableOrMessage: Any?) {
        if (!enabled) return
        // Exceptions log their localized message; if that is null, the fallback text is logged
        // instead. Any other value uses toString.
        val errorMessage = if (throwableOrMessage is Exception) {
            throwableOrMessage.localizedMessage
        } else {
            throwableOrMessage?.toString()
        }
        Log.e(NPStringFog.decode(""), (errorMessage ?: NPStringFog.decode("")).toString())
    }

    @JvmStatic
    fun logErrorWithException(message: String?, exception: Exception?) {
        if (!enabled) return
        // Passing the exception lets Log.e append its stack trace.
        Log.e(NPStringFog.decode(""), (message ?: NPStringFog.decode("")).toString(), exception)
    }
    
    @JvmStatic
    fun logInfo(message: Any?) {
        if (!enabled) return
        Log.i(NPStringFog.decode(""), (message ?: NPStringFog.decode("")).toString())
    }

    @JvmStatic
    fun dumpCursor(cursor: Cursor) {
        // Cursor.count is the number of rows, logged once before the rows.
        val columnCount = cursor.count
        logDebug("${NPStringFog.decode("")}$columnCount")
        // Position -1 is before the first row, so the first moveToNext lands on row 0 whatever
        // position the caller left; the reset after the loop puts the cursor back in that state.
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            val sb = StringBuilder()
            val idColumn = NPStringFog.decode("")
            val idColumnIndex = cursor.getColumnIndex(idColumn)
            val lineEnd = NPStringFog.decode("")
            if (idColumnIndex != -1) {
                val idValue = cursor.getString(idColumnIndex)
                sb.append(NPStringFog.decode("")).append(idValue).append(lineEnd)
            }
            for (columnName in cursor.columnNames) {
                val columnIndex = cursor.getColumnIndex(columnName)
                var value: String?
                try {
                    value = cursor.getString(columnIndex)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val blobValue = cursor.getBlob(columnIndex)
                    value = a_2.m(blobValue.size, NPStringFog.decode(""), NPStringFog.decode(""))
                }
                // The id column was already written first, so it is skipped here rather than
                // printed twice.
                if (columnName != idColumn) {
                    sb.append(NPStringFog.decode("")).append(columnName).append(NPStringFog.decode("")).append(value).append(lineEnd)
                }
            }
            logDebug(sb)
        }
        cursor.moveToPosition(-1)
    }
}
