package keyvalue;

/** The status of a key in a keyset. */
public enum InitialState {
    UNKNOWN_STATUS, ENABLED, DISABLED, DESTROYED
}
