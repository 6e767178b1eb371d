package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class BlockDoubler {
	// Doubles a 128-bit block in GF(2^128), reducing with 0x87 on carry-out
	public static byte[] multiplyByX(byte[] block) {
		if (block.length != 16) {
			throw new IllegalArgumentException(NPStringFog.decode(""));
		}
		byte[] doubled = new byte[16];
		for (int i = 0; i < 16; i++) {
			doubled[i] = (byte) ((block[i] << 1) & 254);
			if (i < 15) {
				doubled[i] = (byte) (doubled[i] | ((block[i + 1] >> 7) & 1));
			}
		}
		doubled[15] = (byte) ((block[0] >> 7) & 135 ^ doubled[15]);
		return doubled;
	}
}
