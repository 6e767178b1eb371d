/*
 * Splits a byte buffer into NAL units separated by three-byte 00 00 01 start codes. splitNalUnits
 * calls findNalStartPos to locate the first start code. It then alternates between scanning a
 * unit's payload for the next start code or zero run and calling findNalStartPos again to skip
 * zeros up to the following start code. Each unit is a slice that shares the read-only view's
 * content and leaves out its start code.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.util.Assertions;
import nal.NalEmpty;
import nal.NalSequence;
import nal.NalSequenceAccumulator;
import nal.NalSequenceBuilder;

public abstract class NalUnits {
    public static NalSequence splitNalUnits(ByteBuffer buffer) {
        // An empty buffer yields the shared EMPTY sequence.
        if (buffer.remaining() == 0) {
            NalSequenceBuilder builder = NalEmpty.INSTANCE;
            return NalSequence.EMPTY;
        }

        // The read-only view has its own position and limit and reads multi-byte values
        // big-endian, so the caller's buffer position and limit are left as they were.
        buffer = buffer.asReadOnlyBuffer();
        // +3 skips the start code itself. If no start code exists, findNalStartPos returns the
        // limit, so position lands past it, the loop never runs and the sequence is empty.
        int position = findNalStartPos(buffer.position(), buffer) + 3;
        NalSequenceAccumulator nalSequenceBuilder = new NalSequenceAccumulator();
        int nalStartPos = position;
        boolean isNalStartPos = true;

        while (position < buffer.limit()) {
            if (isNalStartPos) {
                // Advance to the next start code or to the end of the buffer
                while (true) {
                    // With fewer than four bytes left, a trailing 00 00 00 or 00 00 01 ends the
                    // unit before those three bytes. Otherwise the unit runs to the limit.
                    if (position > buffer.limit() - 4) {
                        if (position == buffer.limit() - 3) {
                            short head = buffer.getShort(position);
                            byte last = buffer.get(position + 2);
                            if (head == 0 && (last == 0 || last == 1)) {
                                break;
                            }
                        }
                        position = buffer.limit();
                        break;
                    }

                    int word = buffer.getInt(position);
                    int upper = word & ~0xff;
                    // Bytes 0 to 2 are 00 00 00 or 00 00 01, so the unit ends here. The next check
                    // finds the same pattern one byte later.
                    if (upper == 0 || upper == 256) {
                        break;
                    }
                    int lower = 0xffffff & word;
                    if (lower == 0 || lower == 1) {
                        position++;
                        break;
                    }
                    // Skip sizes never pass over a start code. A start at position+2 needs bytes 2
                    // and 3 to be zero, and a start at position+3 needs byte 3 to be zero, so when
                    // byte 3 is nonzero all four bytes can be skipped.
                    if ((0xffff & word) == 0) {
                        position += 2;
                        continue;
                    }
                    if ((word & 0xff) == 0) {
                        position += 3;
                        continue;
                    }
                    position += 4;
                }

                // Example: for 00 00 01 AA BB 00 00 01 CC, the first unit spans 3 to 5 (AA BB).
                // findNalStartPos(5) then returns 5, so the next unit starts at 8 and, with fewer
                // than four bytes left, runs to the limit (CC).
                int nalUnitLength = position - nalStartPos;
                ByteBuffer nalBuffer = buffer.duplicate();
                ((Buffer) nalBuffer).position(nalStartPos);
                ((Buffer) nalBuffer).limit(nalUnitLength + nalStartPos);
                nalSequenceBuilder.add(nalBuffer.slice());
                isNalStartPos = false;
                continue;
            }

            int nalEndPos = findNalStartPos(position, buffer);
            // No further start code exists, so scanning stops.
            if (nalEndPos == buffer.limit()) {
                break;
            }

            nalStartPos = nalEndPos + 3;
            isNalStartPos = true;
            position = nalStartPos;
        }

        return nalSequenceBuilder.build();
    }

    /**
     * Returns the index of the first byte of the next 00 00 01 start code at or after position, or
     * the limit if there is none. The bytes skipped on the way are expected to be zero and are
     * checked with Assertions.check.
     */
    public static int findNalStartPos(int position, ByteBuffer buffer) {
        while(true) {
            String errorMessage;
            if (position <= buffer.limit() - 4) {
                // Matches the byte pattern 00 00 01 xx at position.
                if ((buffer.getInt(position) & -256) == 256) {
                    return position;
                }

                errorMessage = NPStringFog.decode("");
                Assertions.check(errorMessage, (buffer.getInt(position) & -256) == 0);
                // Bytes 0 to 2 are already known to be zero, so a final byte of 1 means bytes 1 to
                // 3 form a start code beginning one byte later.
                if ((buffer.getInt(position) & 255) == 1) {
                    return position + 1;
                }

                Assertions.check(errorMessage, (buffer.getInt(position) & 255) == 0);
                ++position;
            } else {
                errorMessage = NPStringFog.decode("");
                // Fewer than three bytes are left, so no start code can fit and the limit is
                // returned.
                if (position > buffer.limit() - 3) {
                    for(int i = position; i < buffer.limit(); ++i) {
                        Assertions.check(errorMessage, buffer.get(i) == 0);
                    }

                    return buffer.limit();
                }

                Assertions.check(errorMessage, buffer.getShort(position) == 0);
                if (buffer.get(position + 2) == 1) {
                    return position;
                }

                Assertions.check(errorMessage, buffer.get(position + 2) == 0);
                return buffer.limit();
            }
        }
    }
}
