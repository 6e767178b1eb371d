package app.codec2;

import java.util.HashMap;

/** The map under a multimap: each key's collection of values. */
public final class ErrorListener extends HashMap {
}
