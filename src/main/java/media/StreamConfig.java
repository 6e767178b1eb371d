package media;

/** The format of a track: MIME type, PCM encoding and channel count. */
public final class StreamConfig {
    public final String mimeType;
    public final int pcmEncoding;
    public final int channelCount;

    public StreamConfig(String mimeType, int pcmEncoding, int channelCount) {
        this.mimeType = mimeType;
        this.pcmEncoding = pcmEncoding;
        this.channelCount = channelCount;
    }
}
