package rtsp

import android.net.Uri

/** Builds and sends a client's requests, numbering them, and keeps them until they are answered. */
class MessageSender(val content: RtspClient) {
    /** The sequence number of the next request. */
    var number = 0
    private var lastRequest: Request? = null

    fun createRequest(method: Int, sessionId: String?, headers: Map<String, String>, uri: Uri): Request {
        val builder = HeadersBuilder(content.userAgent, sessionId, number++)
        for ((name, value) in headers) builder.add(name, value)
        return Request(uri, method, Headers(builder), "")
    }

    fun send(request: Request) {
        val sequence = request.headers.value(MessageUtil.CSEQ)!!.toInt()
        content.pendingRequests.put(sequence, request)
        content.messageChannel.send(MessageUtil.serialize(request))
        lastRequest = request
    }

    /** Sends the last request again, numbered anew. */
    fun retry() {
        val last = lastRequest ?: return
        send(createRequest(last.method, content.sessionId, emptyMap(), last.uri))
    }
}
