package app.crypto;

import app.keyset.Parameters;

/** A key's parameters: its output-prefix variant. */
public final class KeyParameters extends Parameters implements AdIdInfo {
    public final EncoderHelper variant;

    public KeyParameters(EncoderHelper variant) {
        this.variant = variant;
    }
}
