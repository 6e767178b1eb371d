/*
 * Index and range checks that throw IndexOutOfBoundsException with messages built through
 * Messages.format. A negative size given with a bad index throws IllegalArgumentException instead.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class Preconditions {
    public static void checkIndex(int index, int size) {
        // Valid indexes run from 0 to size-1. A negative index is reported without the size, and a
        // too-large one is reported with it.
        if (index < 0 || index >= size) {
            String message;
            String templateShort = NPStringFog.decode("");
            if (index < 0) {
                message = Messages.format(NPStringFog.decode(""), templateShort, index);
            } else if (size >= 0) {
                message = Messages.format(NPStringFog.decode(""), templateShort, index, size);
            } else {
                throw new IllegalArgumentException(kotlin.collections.unsigned.a_2.l(size, NPStringFog.decode("")));
            }

            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void checkFromToIndex(int start, int end, int size) {
        // A valid range satisfies 0 <= start <= end <= size. The message blames start if it lies
        // outside 0..size, then end on the same test, and otherwise reports end before start. For
        // example, (2, 1, 5) formats the end-before-start message with 1 and then 2.
        if (start < 0 || end < start || end > size) {
            String message;
            if (start >= 0 && start <= size) {
                if (end >= 0 && end <= size) {
                    message = Messages.format(NPStringFog.decode(""), end, start);
                } else {
                    message = outOfBoundsMessage(end, size, NPStringFog.decode(""));
                }
            } else {
                message = outOfBoundsMessage(start, size, NPStringFog.decode(""));
            }

            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * The message is used exactly as given and is not formatted.
     */
    public static void checkState(String format, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(format);
        }
    }

    /**
     * descriptor names the offending value in the message. A negative index is formatted without
     * the size.
     */
    public static String outOfBoundsMessage(int index, int size, String descriptor) {
        if (index < 0) {
            return Messages.format(NPStringFog.decode(""), descriptor, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(kotlin.collections.unsigned.a_2.l(size, NPStringFog.decode("")));
        } else {
            return Messages.format(NPStringFog.decode(""), descriptor, index, size);
        }
    }
}
