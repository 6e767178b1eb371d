/*
 * Names the set bits 4, 1 and 2 in that order, joined by a separator. Other bits are ignored, and
 * 0 yields an empty string.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;

public abstract class FlagsFormatter {
	public static String toFlagNames(int flags) {
		ArrayList arrayList = new ArrayList();
		if ((flags & 4) != 0) {
			arrayList.add(NPStringFog.decode(""));
		}
		if ((flags & 1) != 0) {
			arrayList.add(NPStringFog.decode(""));
		}
		if ((flags & 2) != 0) {
			arrayList.add(NPStringFog.decode(""));
		}
		return String.join(NPStringFog.decode(""), arrayList);
	}
}
