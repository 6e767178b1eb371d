package mapping;

import app.keys3.Token;

/** The number a priority kind is stored as. */
public final class KindCodes {
    public static int toCode(Token kind) {
        return kind.ordinal();
    }
}
