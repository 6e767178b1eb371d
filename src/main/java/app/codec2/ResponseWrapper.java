package app.codec2;

/** Whether a detector's model ships in the app or comes from the services. */
public enum ResponseWrapper {
    BUNDLED, UNBUNDLED
}
