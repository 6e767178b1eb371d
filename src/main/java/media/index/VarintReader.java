package media.index;

import extractor.ExtractorInput;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * Reads variable length integer values.
 */
public final class VarintReader {

    public static final long[] BIT_MASKS = {0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
    public final byte[] buffer = new byte[8];
    public int readState;
    public int vintLength;

    /**
     * Reads the value of a variable length integer.
     *
     * @param baseSource             The {@link ExtractorInput} to read the variable length integer from.
     * @param allowEndOfInput        Passed on when reading the first byte.
     * @param removeLengthMask       Whether to clear the length marker bits of the first byte.
     * @param maxAllowedLengthOfVint The largest allowed length.
     * @return the variable length integer, -2 if {@code maxAllowedLengthOfVint} was exceeded, or -1
     * if the first byte could not be read.
     */
    public long readValue(ExtractorInput baseSource, boolean allowEndOfInput, boolean removeLengthMask, int maxAllowedLengthOfVint)  {
        if (readState == 0) {
            // Read the first byte to establish the length.
            if (!baseSource.readFullyOrEnd(buffer, 0, 1, allowEndOfInput)) {
                return -1L;
            }
            int firstByte = buffer[0] & 0xFF;

            vintLength = -1;
            for (int i = 0; i < 8; i++) {
                if ((firstByte & BIT_MASKS[i]) != 0) {
                    vintLength = i + 1;
                    break;
                }
            }

            if (vintLength == -1) {
                throw new IllegalStateException(NPStringFog.decode(""));
            }
            readState = 1;
        }

        if (vintLength > maxAllowedLengthOfVint) {
            readState = 0;
            return -2L;
        }

        if (vintLength != 1) {
            baseSource.readFully(buffer, 1, vintLength - 1);
        }
        readState = 0;
        return decodeVarint(buffer, vintLength, removeLengthMask);
    }

    public static long decodeVarint(byte[] buffer, int length, boolean removeLengthMask) {
        long varint = buffer[0] & 0xFF;
        if (removeLengthMask) {
            varint &= ~BIT_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            varint <<= 8;
            varint |= buffer[i] & 0xFF;
        }
        return varint;
    }

}
