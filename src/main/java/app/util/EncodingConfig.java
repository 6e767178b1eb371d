package app.util;

import app.codec2.EventEncoder2;
import app.codec2.FieldEncoder;
import app.json.JsonEncoderBuilder;
import app.transport.PayloadTransformer;

/**
 * Sets up the encoding of logged events: {@link #CONFIGURATOR} registers the encoders of a {@link LogRecord} and its
 * sender's info; the transforms hand the encoded bytes on as they are.
 */
public final class EncodingConfig implements PayloadTransformer {
    public static final EncodingConfig CONFIGURATOR = new EncodingConfig(0);
    public static final EncodingConfig PRIMARY_TRANSFORM = new EncodingConfig(1);
    public static final EncodingConfig FALLBACK_TRANSFORM = new EncodingConfig(2);
    public static boolean initialized;

    public final int kind;

    public EncodingConfig(int kind) {
        this.kind = kind;
    }

    public static synchronized void ensureInitialized() {
        initialized = true;
    }

    public final void configure(JsonEncoderBuilder builder) {
        builder.objectEncoders.put(LogRecord.class, EventEncoder2.INSTANCE);
        builder.objectEncoders.put(ActionInfo.class, FieldEncoder.INSTANCE);
    }

    public final void configure(CallThrottler builder) {
        builder.objectEncoders.put(LogRecord.class, EventEncoder2.INSTANCE);
        builder.objectEncoders.put(ActionInfo.class, FieldEncoder.INSTANCE);
    }

    @Override
    public final byte[] apply(Object payload) {
        return (byte[]) payload;
    }
}
