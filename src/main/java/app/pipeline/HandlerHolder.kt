package app.pipeline

import android.os.Handler

/** The handler a pipeline runs on. */
class HandlerHolder(@JvmField val handler: Handler)
