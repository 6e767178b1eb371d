package encoder

import actions.IndexedAction

/** Told of an encoder's output format and of its encoded data. */
interface EncoderCallback {
    fun onOutputConfigUpdate(config: IndexedAction)

    fun onEncodedData(data: EncodedData)
}
