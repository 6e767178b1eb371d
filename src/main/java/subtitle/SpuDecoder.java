package subtitle;

import android.graphics.Rect;
import media.BitReader;

/** State of a bitmap-subtitle parser: the palette, the plane size, and the current packet's colours and bounds. */
public final class SpuDecoder {
    public int[] palette;
    public int planeWidth;
    public int planeHeight;
    public boolean hasPlaybackSize;
    public boolean hasColors;
    public Rect bounds;
    public int evenOffset = -1;
    public int oddOffset = -1;
    public final int[] colors = new int[4];

    /** The palette's colour at [index], the first one if it has none there. */
    public static int paletteColor(int index, int[] palette) {
        return index >= 0 && index < palette.length ? palette[index] : palette[0];
    }

    /** [color] with a 4-bit [alpha]. */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | ((alpha * 17) << 24);
    }

    /**
     * Decodes one field (the even or the odd lines) of run-length coded 2-bit pixels into [pixels]. A run code is
     * 4, 8, 12 or 16 bits long (the shortest that is not zero above its two colour bits); a run of zero fills the
     * rest of the line; each line starts on a whole byte.
     */
    public void decodeRle(BitReader bits, boolean even, Rect rect, int[] pixels) {
        int width = rect.width();
        int height = rect.height();
        for (int y = even ? 0 : 1; y < height; y += 2) {
            int x = 0;
            while (x < width) {
                int code = bits.readBits(4);
                if (code < 0x4) {
                    code = (code << 4) | bits.readBits(4);
                    if (code < 0x10) {
                        code = (code << 4) | bits.readBits(4);
                        if (code < 0x40) {
                            code = (code << 4) | bits.readBits(4);
                        }
                    }
                }
                int run = code >> 2;
                int color = colors[code & 3];
                int end = run == 0 ? width : Math.min(width, x + run);
                for (; x < end; x++) {
                    pixels[y * width + x] = color;
                }
            }
            bits.byteAlign();
        }
    }
}
