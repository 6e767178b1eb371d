package extractor;

import java.io.IOException;

/** Reads a container format from an input and hands its samples to the output's tracks. */
public interface Extractor {
    boolean sniff(ExtractorInput input);

    void init(ExtractorOutput output);

    void seek(long position, long timeUs);

    void release();

    /** Reads some of the input: 0 to go on reading, -1 at the end of the input. */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;
}
