package model;

import android.util.Log;

/**
 * A log tag with an optional prefix for its messages; a message is written when its tag is loggable at its level.
 * A formula's sheet reference names it too: the sheet {@code name} in the book {@code qualifier} (null: this book).
 */
public class LocaleTag {
    public final String tag;
    public final String prefix;
    public final int level;
    public final String qualifier;
    public final String name;

    public LocaleTag(String tag, String prefix, int level) {
        this.tag = tag;
        this.prefix = prefix;
        this.level = level;
        this.qualifier = prefix;
        this.name = tag;
    }

    /** A reference to the sheet {@code name} of the book {@code qualifier}. */
    public LocaleTag(String qualifier, String name, int level, boolean quoted) {
        this(name, qualifier, level);
    }

    public final String format(String message) {
        return prefix == null || prefix.isEmpty() ? message : prefix.concat(message);
    }

    public final void log(String logTag, String message, Throwable error) {
        if (Log.isLoggable(tag, 6)) {
            Log.e(logTag, format(message), error);
        }
    }

    public final void error(String logTag, String message, Throwable error) {
        log(logTag, message, error);
    }

    public final void debug(String message) {
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, format(message));
        }
    }
}
