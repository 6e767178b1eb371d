package tasks

import android.content.Context
import receivers.EventReceiver

/** A [receiver] registered with [context]. */
class ReceiverRegistration(val context: Context, val receiver: EventReceiver)
