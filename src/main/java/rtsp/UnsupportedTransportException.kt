package rtsp

import java.io.IOException

/** The server takes none of the transports offered. */
class UnsupportedTransportException(message: String) : IOException(message)
