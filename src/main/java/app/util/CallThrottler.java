package app.util;

import java.util.HashMap;

/** Collects the encoders of the binary (protobuf) encoding, by type. */
public final class CallThrottler {
    public final HashMap objectEncoders = new HashMap();
    public final HashMap valueEncoders = new HashMap();
    public final NetUtils fallbackEncoder = new NetUtils();
}
