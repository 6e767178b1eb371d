package rtsp

import java.io.OutputStream

/** Writes messages, line by line, to the server's connection. */
class MessageChannel(private val output: OutputStream) {
    fun send(lines: List<String>) {
        output.write(lines.joinToString(MessageUtil.LINE_SEPARATOR).toByteArray())
        output.flush()
    }
}
