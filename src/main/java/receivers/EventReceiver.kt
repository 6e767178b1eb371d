package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Hands each broadcast it receives to [onEvent]. */
class EventReceiver(private val onEvent: (Intent) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = onEvent(intent)
}
