package handler

import rtsp.RtspClient

/**
 * A handler of kind [kind] with two values: kind 20 handles an RTSP client's ([second]) messages, kind 21 is a
 * described session (its headers [first], its description [second]).
 */
class MessageHandler(val kind: Int, val first: Any?, val second: Any?) {
    fun onDescribeResponse(response: MessageHandler) {
        val client = second as RtspClient
        client.description = response.second
        client.continueSetup()
    }

    fun onPauseResponse() {
        (second as RtspClient).state = 1
    }
}
