package rtsp

import android.net.Uri

/** A request: its [method] (see [MessageUtil.methodName]), target [uri], [headers] and [body]. */
class Request(val uri: Uri, val method: Int, val headers: Headers, val body: String)
