/*
 * Holds a shared LocaleTag, built with an empty second argument and 4, plus a singleton instance.
 */
package app.runtime;

import com.quaronia.eqnqt.np.NPStringFog;

import model.LocaleTag;

public final class LogTags {
    public static final LocaleTag TAG = new LocaleTag(
            NPStringFog.decode(""),
            "", 4);

    public static final LogTags INSTANCE = new LogTags();
}
