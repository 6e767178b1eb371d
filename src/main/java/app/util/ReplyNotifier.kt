package app.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.quaronia.eqnqt.MainActivity
import com.quaronia.eqnqt.R

/** Adds the reply action to a message's notification: it opens the app with the message's data and the reply flag. */
object ReplyNotifier {
    const val EXTRA_REPLY = "reply"

    fun showReplyNotification(context: Context, builder: NotificationCompat.Builder, notificationId: Int, data: Map<String, String>) {
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            data.forEach { (key, value) -> putExtra(key, value) }
            putExtra(EXTRA_REPLY, notificationId)
        }
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.addAction(R.drawable.ic_stat_message, context.getString(R.string.reply), pendingIntent)
    }
}
