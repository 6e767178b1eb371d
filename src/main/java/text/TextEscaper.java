package text;

/** Writes sheet names into formulas, quoting those that are not plain names. */
public final class TextEscaper {
    private TextEscaper() {
    }

    /** Whether the name must stand in single quotes: empty, led by a digit, or holding other than letters, digits, '_' and '.'. */
    public static boolean needsQuoting(String name) {
        if (name == null) {
            return false;
        }
        if (name.isEmpty() || Character.isDigit(name.charAt(0))) {
            return true;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                return true;
            }
        }
        return false;
    }

    /** Appends the name with each single quote doubled. */
    public static void appendEscaped(StringBuilder out, String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '\'') {
                out.append('\'');
            }
            out.append(c);
        }
    }

    /** Appends the name, in single quotes when it needs them. */
    public static void appendQuoted(StringBuilder out, String name) {
        if (needsQuoting(name)) {
            out.append('\'');
            appendEscaped(out, name);
            out.append('\'');
        } else {
            out.append(name);
        }
    }
}
