package app.codec2;

import app.transport.PayloadTransformer;

/** Hands an encoded payload on as it is (the log of sender kind 2). */
public final class ExtraPayloadTransformer implements PayloadTransformer {
    @Override
    public byte[] apply(Object payload) {
        return (byte[]) payload;
    }
}
