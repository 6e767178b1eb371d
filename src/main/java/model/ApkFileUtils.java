package model;

import app.keys3.Token;

/** The key that cached entries are stored under: a name, a priority kind, and optional extra bytes. */
public final class ApkFileUtils {
    public final String key;
    public final Token kind;
    public final byte[] payload;

    public ApkFileUtils(String key, Token kind, byte[] payload) {
        this.key = key;
        this.kind = kind;
        this.payload = payload;
    }

    public String getKey() {
        return key;
    }

    public Token getKind() {
        return kind;
    }

    public byte[] getPayload() {
        return payload;
    }
}
