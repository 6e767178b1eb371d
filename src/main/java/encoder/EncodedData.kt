package encoder

import android.media.MediaCodec
import java.nio.ByteBuffer

/** One encoded buffer with its info. */
class EncodedData(val buffer: ByteBuffer, val info: MediaCodec.BufferInfo)
