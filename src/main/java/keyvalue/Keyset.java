package keyvalue;

import java.util.List;

/** A keyset: its keys and the id of the primary one. */
public final class Keyset {
    private final int primaryKeyId;
    private final List<KeysetEntry> keyList;

    public Keyset(int primaryKeyId, List<KeysetEntry> keyList) {
        this.primaryKeyId = primaryKeyId;
        this.keyList = keyList;
    }

    public int getPrimaryKeyId() {
        return primaryKeyId;
    }

    public List<KeysetEntry> getKeyList() {
        return keyList;
    }
}
