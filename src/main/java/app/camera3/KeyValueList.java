/*
 * Append-only list of string keys paired with Feature values, stored flat in one array. Each key
 * sits at an even index with its value in the next slot, and size counts pairs, not slots. The
 * array grows inside add only when the next pair would not fit.
 */
package app.camera3;

import app.cache.Feature;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;

public final class KeyValueList {
    public Object[] entries;
    public ArgumentErrorFactory error;
    public int size;

    public KeyValueList() {
        entries = new Object[8];
        size = 0;
    }

    public final void add(String key, Feature value) {
        int newSize = size + 1;
        Object[] currentEntries = entries;
        int currentLength = currentEntries.length;
        // Keys and values are stored side by side, two slots per entry.
        int requiredCapacity = newSize * 2;
        if (requiredCapacity > currentLength) {
            int grownCapacity;
            if (requiredCapacity >= 0) {
                // Normal growth is about 1.5 times plus one. From 8 slots, adding the fifth pair
                // needs 10; 8+4+1=13 is enough, so the array becomes 13 long.
                int minimumDouble = currentLength + (currentLength >> 1) + 1;
                if (minimumDouble < requiredCapacity) {
                    // If 1.5 times is still too small, the new length is twice the highest power
                    // of two below requiredCapacity, which always covers it: required 10 gives
                    // highestOneBit(9)=8, so 16.
                    int highOneBit = Integer.highestOneBit(requiredCapacity - 1);
                    grownCapacity = highOneBit + highOneBit;
                } else {
                    grownCapacity = minimumDouble;
                }
                if (grownCapacity < 0) {
                    grownCapacity = Integer.MAX_VALUE;
                }
                entries = Arrays.copyOf(currentEntries, grownCapacity);
            } else {
                throw new AssertionError(NPStringFog.decode(""));
            }
        }
        Object[] entries = this.entries;
        int idx = size;
        entries[idx * 2] = key;
        entries[(idx * 2) + 1] = value;
        size = idx + 1;
    }
}
