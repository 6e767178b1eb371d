/*
 * Substitutes arguments into a template's placeholders for message text, which Preconditions uses
 * for its exceptions. Each argument is rendered leniently, so an argument whose toString throws
 * cannot break the message.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.logging.Level;
import java.util.logging.Logger;

import app.util.StringFormatter;

public abstract class Messages {
    public static String format(String template, Object... args) {
        // Each argument is replaced in place in the caller's array by its string form.
        for(int i = 0; i < args.length; ++i) {
            args[i] = lenientToString(args[i]);
        }

        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;

        int argIndex;
        for(argIndex = 0; argIndex < args.length; ++argIndex) {
            int placeholderStart = template.indexOf(NPStringFog.decode(""), templateStart);
            if (placeholderStart == -1) {
                break;
            }

            builder.append(template, templateStart, placeholderStart);
            builder.append(args[argIndex]);
            // The cursor moves two characters past each placeholder match. Placeholders left over
            // when the arguments run out stay in the text as written.
            templateStart = placeholderStart + 2;
        }

        builder.append(template, templateStart, template.length());
        // Arguments left over when the placeholders run out are appended after the template,
        // joined by separators and closed with ']', so none is dropped.
        if (argIndex < args.length) {
            builder.append(NPStringFog.decode(""));
            builder.append(args[argIndex++]);

            while(argIndex < args.length) {
                builder.append(NPStringFog.decode(""));
                builder.append(args[argIndex++]);
            }

            builder.append(']');
        }

        return builder.toString();
    }

    private static String lenientToString(Object o) {
        // null gets its own fixed text, so no method is called on it.
        if (o == null) {
            return NPStringFog.decode("");
        }

        try {
            return o.toString();
        } catch (Exception e) {
            // A throwing toString is logged as a warning together with its exception. The method
            // then returns a fallback built from the class name, the identity hash in hex and the
            // exception's class name.
            String objectToString = StringFormatter.concat(o.getClass().getName(), NPStringFog.decode(""), Integer.toHexString(System.identityHashCode(o)));
            String logMessage = NPStringFog.decode("").concat(objectToString);
            Logger.getLogger(NPStringFog.decode("")).logp(Level.WARNING, NPStringFog.decode(""), NPStringFog.decode(""), logMessage, e);
            return cn.jiguang.a.b_2.f(NPStringFog.decode(""), objectToString, NPStringFog.decode(""), e.getClass().getName(), NPStringFog.decode(""));
        }
    }
}
