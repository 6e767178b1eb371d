package keyvalue;

/** A key of a keyset: its data's type, its id, status and output prefix. */
public final class KeysetEntry {
    private final KeyData keyData;
    private final int keyId;
    private final InitialState initialState;
    private final int eventContext;

    public KeysetEntry(String typeUrl, int keyId, InitialState initialState, int eventContext) {
        this.keyData = new KeyData(typeUrl);
        this.keyId = keyId;
        this.initialState = initialState;
        this.eventContext = eventContext;
    }

    public KeyData getKeyData() {
        return keyData;
    }

    public int getKeyId() {
        return keyId;
    }

    public InitialState getInitialState() {
        return initialState;
    }

    /** The key's output prefix type. */
    public int getEventContext() {
        return eventContext;
    }

    /** The key material's type. */
    public static final class KeyData {
        private final String typeUrl;

        KeyData(String typeUrl) {
            this.typeUrl = typeUrl;
        }

        public String getTypeUrl() {
            return typeUrl;
        }
    }
}
