package com.quaronia.eqnqt.np;

/** The app's hidden-string lookup: it hands back what it is given and decodes nothing. */
public final class NPStringFog {
    private NPStringFog() {
    }

    public static String decode(String value) {
        return value;
    }
}
