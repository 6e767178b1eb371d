/*
 * Tagged value whose toString returns the payload as a String for tag 0 and otherwise falls back
 * to Object.toString.
 */
package app.keyset;

import com.quaronia.eqnqt.np.NPStringFog;

public final class Variant {
    public Variant(Object state, int tag) {
        this.tag = tag;
        this.payload = state;
    }

    @Override
    public String toString() {
        switch (tag) {
            default:
                return super.toString();
            case 0:
                return (String) payload;
        }
    }

    /**
     * All three constants use tag 0, so each prints its string payload; equals is not overridden,
     * so they compare by identity.
     */
    public static final Variant
        EMPTY = new Variant(NPStringFog.decode(""), 0),
        ABSENT = new Variant(NPStringFog.decode(""), 0),
        UNSPECIFIED = new Variant(NPStringFog.decode(""), 0)
    ;
    public final int tag;
    public final Object payload;
}
