/*
 * Turns a ByteString into printable text. Control bytes 7 to 13, double quote, single quote and
 * backslash get fixed replacement strings. Other bytes outside 32 to 126 become octal escapes, and
 * the rest are copied as characters.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class BytesEscaper {
	public static String escapeBytes(androidx.datastore.preferences.protobuf.ByteString bytes) {
		// The capacity allows one character per byte; escapes grow the buffer past it.
		StringBuilder sb = new StringBuilder(bytes.size());
		for (int i = 0; i < bytes.size(); i++) {
			byte b = bytes.d(i);
			switch (b) {
				case 7:
					sb.append(NPStringFog.decode(""));
					break;
				case 8:
					sb.append(NPStringFog.decode(""));
					break;
				case 9:
					sb.append(NPStringFog.decode(""));
					break;
				case 10:
					sb.append(NPStringFog.decode(""));
					break;
				case 11:
					sb.append(NPStringFog.decode(""));
					break;
				case 12:
					sb.append(NPStringFog.decode(""));
					break;
				case 13:
					sb.append(NPStringFog.decode(""));
					break;
				case 34:
					sb.append(NPStringFog.decode(""));
					break;
				case 39:
					sb.append(NPStringFog.decode(""));
					break;
				case 92:
					sb.append(NPStringFog.decode(""));
					break;
				default:
					if (b < 32 || b > 126) {
						// non-printable bytes become a three-digit octal escape
						sb.append('\\');
						// Bytes are signed, so 0x80 and above are negative and fall below 32.
						// Masking keeps the low eight bits, e.g. 0xFF gives the digits 3, 7, 7.
						sb.append((char) (((b >>> 6) & 3) + 48));
						sb.append((char) (((b >>> 3) & 7) + 48));
						sb.append((char) ((b & 7) + 48));
						break;
					} else {
						sb.append((char) b);
						break;
					}
			}
		}
		return sb.toString();
	}
}
