/*
 * Base codec wrapper holding one capabilities value, set once by whichever constructor runs: the
 * platform capabilities for a media type, a new DefaultCodecState, or a supplied CodecHandle.
 * Subclasses implement queueInput.
 */
package codec

import android.media.MediaCodecInfo
import app.util.StringFormatter
import codecs.CodecBase
import codecs.DefaultCodecState
import com.quaronia.eqnqt.np.NPStringFog
import media.CodecHandle
import errors.CodecException

abstract class CodecWrapper : CodecBase {
    val capabilities: Any

    @Throws(CodecException::class)
    constructor(codecInfo: MediaCodecInfo, mediaType: String) {
        try {
            capabilities = codecInfo.getCapabilitiesForType(mediaType)
        } catch (e: RuntimeException) {
            throw CodecException(StringFormatter.concat(NPStringFog.decode(""), mediaType), e)
        }
    }

    constructor() {
        capabilities = DefaultCodecState()
    }

    constructor(capabilities: CodecHandle) {
        this.capabilities = capabilities
    }

    abstract fun queueInput(inputBufferId: Int, presentationTimeUs: Long)
}
