package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.io.IOException;

/** Stand-in for the shrunk protobuf-lite schema of a message type. */
public interface n1_2 {
    /** Makes [message] immutable. */
    void a(Object message);

    /** Merges the wire-format bytes [from, to) into [message]. */
    void b(Object message, byte[] data, int from, int to, j0_2 registers) throws IOException;

    /** Whether [message] has its required fields. */
    boolean c(Object message);
}
