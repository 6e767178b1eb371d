package app.json;

import java.util.HashMap;

/** Collects the encoders of the JSON encoding, by type. */
public final class JsonEncoderBuilder {
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public final JsonFallbackEncoder fallbackEncoder = new JsonFallbackEncoder();
    public boolean ignoreNullValues;
}
