package capture

import java.io.OutputStream

/** Writes data to its [stream]. */
class StreamWriter(val stream: OutputStream)
