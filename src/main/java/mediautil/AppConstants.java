/*
 * Maps an Android PCM encoding constant to the byte size of one sample, and rejects every encoding
 * not listed.
 */
package mediautil;

import android.media.AudioFormat;

/** Audio sample facts. */
public final class AppConstants {
    /** Bytes of one sample in a PCM encoding. */
    public static int getBytesPerSample(int pcmEncoding) {
        switch (pcmEncoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_16BIT:
                return 2;
            case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                return 3;
            // 32-bit integer and float samples both take four bytes.
            case AudioFormat.ENCODING_PCM_32BIT:
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                // Any unlisted encoding throws IllegalArgumentException without a message.
                throw new IllegalArgumentException();
        }
    }
}
