package app.codec

import android.media.MediaCodec

/** A codec made for an encoder. */
class CodecInfoHolder(val codec: MediaCodec)
